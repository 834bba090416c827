package com.ellelor.csms.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red round count ("3", "99+") laid over another view, e.g. a tab title. Hidden while the
 * count is 0 or less.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = dp(2);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFF44336);
        setBackground(background);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(18), dp(18));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(lp);
        setBadgeCount(0);
    }

    /** Shows the count (more than 99 as "99+"); 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays the badge over the target view: the badge joins the target's parent when that is a
     * FrameLayout, otherwise the target is wrapped, in its place, in a new FrameLayout that holds the
     * target and the badge. Either way the badge is found later under the target's old parent with
     * findViewById.
     */
    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The wrapper takes the target's place and layout; the target keeps its own size inside.
        parent.addView(container, index, targetParams);
        FrameLayout.LayoutParams inner = new FrameLayout.LayoutParams(
                innerSize(targetParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : targetParams.width),
                innerSize(targetParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : targetParams.height),
                Gravity.CENTER);
        container.addView(target, inner);
        container.addView(this);
    }

    private static int innerSize(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
