package com.ellelor.csms.business.common.animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 描述：幕布动画
 * <p>
 * Slides a view (a list's filter bar) up out of sight and back down: hiding moves it up by 1.2
 * times its height, showing brings it back to 0, each over 500 ms.
 */
public class CurtainAnimator {

    private static final long DURATION = 500;
    private static final float HIDE_FACTOR = -1.2f;

    private View mView;
    private boolean isHided;
    private ObjectAnimator mAnimator;

    /**
     * Resets to "shown"; called each time the owner's views are (re)created.
     */
    public void init() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        isHided = false;
        if (mView != null) {
            mView.setTranslationY(0);
        }
    }

    /**
     * The view to move; null makes {@link #start(boolean)} do nothing.
     */
    public void setViewAnimator(View view) {
        mView = view;
    }

    /**
     * hideForceOpen true: shows the view, only if it is hidden. false: toggles between shown and
     * hidden. Without a view nothing happens.
     */
    public void start(boolean hideForceOpen) {
        View view = mView;
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        float hidden = view.getHeight() * HIDE_FACTOR;
        ObjectAnimator animator = null;
        if (hideForceOpen) {
            if (isHided) {
                animator = ObjectAnimator.ofFloat(view, "translationY", hidden, 0);
            }
        } else if (!isHided) {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, hidden);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", hidden, 0);
        }
        if (animator != null) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            animator.setDuration(DURATION);
            animator.start();
            mAnimator = animator;
            isHided = !isHided;
        }
    }
}
