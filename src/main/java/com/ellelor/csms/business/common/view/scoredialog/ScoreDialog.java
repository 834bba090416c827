package com.ellelor.csms.business.common.view.scoredialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.score.TableSmaItemEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the points to deduct for one score-table item: choices 0 (不扣分, the item passes) up to the
 * item's maximum deduction, the current one marked. Picking one closes the dialog and hands the
 * number to the listener set with {@link #setOnItemClickListener(IOnClickLisenter)}.
 * <p>
 * The maximum comes from the item's own texts, the only place the item carries it: the largest whole
 * number in deductScoreStandard ("扣2-5分" gives 5, "每处扣1分，最多扣10分" gives 10), else in
 * gradingStandard, else {@link #DEFAULT_MAX_DEDUCT}; never less than the item's current deduction.
 * The dialog opens just below the tapped score row (above it when the row is in the lower half of
 * the screen).
 */
public class ScoreDialog extends Dialog {

    /** Told the picked deduction. */
    public interface IOnClickLisenter {
        void setOnClickLisenter(int deductScore);
    }

    /** Choices offered when neither text of the item names a number. */
    static final int DEFAULT_MAX_DEDUCT = 10;
    /** The most choices the dialog offers. */
    private static final int MAX_CHOICES = 100;
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final TableSmaItemEntity mItem;
    private final int mCurrent;
    private final int mMaxDeduct;
    private final LinearLayout mAnchor;
    private IOnClickLisenter mListener;

    /**
     * @param context     an activity
     * @param item        the item being scored
     * @param currentText the row's label: "待扣分" (not scored) or "扣N分"
     * @param anchor      the tapped score row; the dialog opens next to it
     */
    public ScoreDialog(Context context, TableSmaItemEntity item, String currentText, LinearLayout anchor) {
        super(context, R.style.ViewsDialog);
        mItem = item;
        mAnchor = anchor;
        mCurrent = parseCurrent(currentText, item);
        mMaxDeduct = Math.max(mCurrent, maxDeduct(item));
    }

    /** The listener may be set after {@link #show()}; it is read when a choice is picked. */
    public void setOnItemClickListener(IOnClickLisenter listener) {
        mListener = listener;
    }

    /** The deduction the row shows now, or -1 when the item is not scored yet. */
    private static int parseCurrent(String currentText, TableSmaItemEntity item) {
        if (!TextUtils.isEmpty(currentText)) {
            Matcher matcher = NUMBER.matcher(currentText);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group());
            }
            return -1;
        }
        return item != null && item.getCheckScoreResult() != null ? item.getCheckScoreResult() : -1;
    }

    static int maxDeduct(TableSmaItemEntity item) {
        if (item == null) {
            return DEFAULT_MAX_DEDUCT;
        }
        int max = largestNumber(item.getDeductScoreStandard());
        if (max <= 0) {
            max = largestNumber(item.getGradingStandard());
        }
        if (max <= 0) {
            max = DEFAULT_MAX_DEDUCT;
        }
        return Math.min(max, MAX_CHOICES);
    }

    private static int largestNumber(String text) {
        int largest = -1;
        if (TextUtils.isEmpty(text)) {
            return largest;
        }
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            String digits = matcher.group();
            if (digits.length() <= 4) {
                largest = Math.max(largest, Integer.parseInt(digits));
            }
        }
        return largest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_score);
        setCanceledOnTouchOutside(true);
        TextView title = (TextView) findViewById(R.id.tv_views_score_title);
        if (mItem != null && !TextUtils.isEmpty(mItem.getDeductScoreStandard())) {
            title.setText(TextUtils.isEmpty(mItem.getGradingStandard()) ? mItem.getDeductScoreStandard()
                    : mItem.getGradingStandard() + "," + mItem.getDeductScoreStandard());
        } else if (mItem != null && !TextUtils.isEmpty(mItem.getGradingStandard())) {
            title.setText(mItem.getGradingStandard());
        } else {
            title.setText(R.string.views_score_title);
        }
        GridView grid = (GridView) findViewById(R.id.gv_views_score);
        grid.setAdapter(new ChoiceAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.setOnClickLisenter(position);
                }
            }
        });
        findViewById(R.id.btn_views_score_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        placeByAnchor();
    }

    private void placeByAnchor() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (mAnchor != null && mAnchor.getHeight() > 0) {
            int[] location = new int[2];
            mAnchor.getLocationOnScreen(location);
            if (location[1] + mAnchor.getHeight() / 2 < metrics.heightPixels / 2) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.y = location[1] + mAnchor.getHeight();
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.y = Math.max(0, metrics.heightPixels - location[1]);
            }
        } else {
            lp.gravity = Gravity.CENTER;
        }
        window.setAttributes(lp);
    }

    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMaxDeduct + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.views_item_score, parent, false);
            }
            view.setText(position == 0
                    ? getContext().getString(R.string.views_score_no_deduct)
                    : getContext().getString(R.string.views_score_deduct, position));
            view.setSelected(position == mCurrent);
            return view;
        }
    }
}
