/*
 * Stand-in for the Android-PickerView library 3.x (com.bigkoo.pickerview), which no registry here
 * serves. Own code, written from the one caller (TimePopupwindow).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Lets the caller bind its own views (buttons, texts) in the custom layout given to
 * {@code TimePickerView.Builder.setLayoutRes}; called once with the inflated layout.
 */
public interface CustomListener {
    void customLayout(View v);
}
