/*
 * Stand-in for the Android-PickerView library 3.x (com.bigkoo.pickerview), which no registry here
 * serves. Own code, written from the one caller (TimePopupwindow, which places WheelViews with the
 * ids hour/min in its own layout and calls setCurrentItem and WheelView.DividerType.WRAP).
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * A vertical wheel of numbers (for example 0..23 hours): drag or fling to turn it, it settles on
 * whole items; the centre item is the selection and sits between two divider lines.
 */
public class WheelView extends View {

    /** How wide the divider lines above and below the centre item are. */
    public enum DividerType {
        /** Across the whole wheel. */
        FILL,
        /** Only as wide as the item text. */
        WRAP
    }

    /** Told when the wheel has settled on an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private int mMinValue = 0;
    private int mMaxValue = 9;
    private boolean mCyclic;
    private String mLabel;
    private boolean mCenterLabel;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mDividerColor = 0xFFD5D5D5;
    private DividerType mDividerType = DividerType.FILL;
    private OnItemSelectedListener mListener;

    /** Scroll position in items: 0 = first item centred, 1.5 = half-way between the 2nd and 3rd. */
    private float mPosition;
    private int mLastSelected = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private boolean mSettling;
    private final int mMinFling;
    private final int mMaxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMaxFling = config.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /** The numbers the wheel offers, both ends included; item 0 is {@code min}. */
    public void setRange(int min, int max) {
        int current = getValue();
        mMinValue = min;
        mMaxValue = Math.max(min, max);
        setValue(Math.max(mMinValue, Math.min(mMaxValue, current)));
        requestLayout();
    }

    public int getItemsCount() {
        return mMaxValue - mMinValue + 1;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * A unit written after the numbers ("时"); with centerLabel it is drawn once beside the centre
     * item, otherwise after every item.
     */
    public void setLabel(String label, boolean centerLabel) {
        mLabel = label;
        mCenterLabel = centerLabel;
        requestLayout();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        mDividerType = dividerType == null ? DividerType.FILL : dividerType;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Centres the item at {@code index} (0-based, item 0 being the range's minimum). */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mSettling = false;
        int count = getItemsCount();
        mPosition = Math.max(0, Math.min(count - 1, index));
        mLastSelected = (int) mPosition;
        invalidate();
    }

    /** Index of the centred item. */
    public int getCurrentItem() {
        int count = getItemsCount();
        int index = Math.round(mPosition);
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /** The centred number. */
    public int getValue() {
        return mMinValue + getCurrentItem();
    }

    /** Centres the given number (clamped to the range). */
    public void setValue(int value) {
        setCurrentItem(value - mMinValue);
    }

    private float getItemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    private String getItemText(int index) {
        int value = mMinValue + index;
        String text = value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
        if (mLabel != null && !mCenterLabel) {
            text += mLabel;
        }
        return text;
    }

    private float getWidestTextWidth() {
        float widest = Math.max(mPaint.measureText(getItemText(0)),
                mPaint.measureText(getItemText(getItemsCount() - 1)));
        if (mLabel != null && mCenterLabel) {
            widest += mPaint.measureText(mLabel) * 2;
        }
        return widest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = (int) (mPaint.getTextSize() * 1.2f);
        int width = (int) getWidestTextWidth() + padding + getPaddingLeft() + getPaddingRight();
        int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int centre = Math.round(mPosition);
        float fraction = mPosition - centre;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = centre + k;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (k - fraction) * itemHeight;
            boolean isCentre = Math.abs(y - centerY) < itemHeight / 2f;
            mPaint.setColor(isCentre ? mTextColorCenter : mTextColorOut);
            canvas.drawText(getItemText(index), centerX, y + baselineShift, mPaint);
        }
        if (mLabel != null && mCenterLabel) {
            mPaint.setColor(mTextColorCenter);
            float textHalf = mPaint.measureText(getItemText(getCurrentItem())) / 2f;
            float labelHalf = mPaint.measureText(mLabel) / 2f;
            canvas.drawText(mLabel, centerX + textHalf + labelHalf + 4, centerY + baselineShift, mPaint);
        }
        // Divider lines above and below the centre item.
        mPaint.setColor(mDividerColor);
        mPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        float left = 0;
        float right = getWidth();
        if (mDividerType == DividerType.WRAP) {
            float halfWidth = getWidestTextWidth() / 2f + mPaint.getTextSize() * 0.3f;
            left = Math.max(0, centerX - halfWidth);
            right = Math.min(getWidth(), centerX + halfWidth);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(left, top, right, top, mPaint);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getY();
                mLastY = event.getY();
                mPosition = clampPosition(mPosition + dy / getItemHeight());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFling) {
                    float itemHeight = getItemHeight();
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) ((getItemsCount() - 1) * itemHeight);
                    mScroller.fling(0, (int) (mPosition * itemHeight), 0, -velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mPosition = clampPosition(mScroller.getCurrY() / getItemHeight());
            postInvalidateOnAnimation();
        } else if (!mSettling && mPosition != Math.round(mPosition)) {
            settle();
        } else if (mSettling) {
            mSettling = false;
            mPosition = Math.round(mPosition);
            notifySelected();
        }
    }

    /** Rolls to the nearest whole item. */
    private void settle() {
        float itemHeight = getItemHeight();
        int from = (int) (mPosition * itemHeight);
        int to = (int) (Math.round(mPosition) * itemHeight);
        if (from == to) {
            mPosition = Math.round(mPosition);
            notifySelected();
            invalidate();
            return;
        }
        mSettling = true;
        mScroller.startScroll(0, from, 0, to - from, 200);
        postInvalidateOnAnimation();
    }

    private float clampPosition(float position) {
        if (mCyclic) {
            return position;
        }
        return Math.max(0, Math.min(getItemsCount() - 1, position));
    }

    private void notifySelected() {
        int selected = getCurrentItem();
        // Keep the position small on a cyclic wheel.
        mPosition = selected;
        if (selected != mLastSelected) {
            mLastSelected = selected;
            if (mListener != null) {
                mListener.onItemSelected(this, selected);
            }
        }
        invalidate();
    }
}
