/*
 * MyDialog stores the texts and listeners it is built with and applies them only in onCreate,
 * through the static bind, which NoMsgDialog also uses by extending MyDialog. bind works on any
 * Dialog whose content view is the confirm layout, so it must run after setContentView, or its
 * view lookups find nothing.
 */
package com.ellelor.csms.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellelor.csms.R;

/**
 * Two-button dialog with a title and a message ("exit without saving?", the update prompt). Either
 * button closes the dialog, then tells its listener.
 */
public class MyDialog extends Dialog {
    /**
     * Held until onCreate, because the views they fill exist only after the layout is set.
     */
    private final String mTitle;
    private final String mMessage;
    private final String mPositiveText;
    private final String mNegativeText;
    private final OnMyPositiveListener mPositiveListener;
    private final OnMyNegativeListener mNegativeListener;

    public MyDialog(Context context, String title, String message, String positiveText, String negativeText,
                    OnMyPositiveListener positiveListener, OnMyNegativeListener negativeListener) {
        super(context, R.style.ViewsDialog);
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_confirm);
        // Touching outside does not close this dialog, so an answer normally comes through one of
        // the two buttons.
        setCanceledOnTouchOutside(false);
        bind(this, mTitle, mMessage, mPositiveText, mNegativeText, mPositiveListener, mNegativeListener);
    }

    /**
     * Fills the confirm layout: title (hidden when empty), message, buttons (a button without text
     * keeps the layout's word); each button dismisses the dialog, then calls its listener.
     */
    static void bind(final Dialog dialog, String title, String message, String positiveText, String negativeText,
                     final OnMyPositiveListener positiveListener, final OnMyNegativeListener negativeListener) {
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_views_dialog_title);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_views_dialog_message);
        TextView btnPositive = (TextView) dialog.findViewById(R.id.btn_views_dialog_positive);
        TextView btnNegative = (TextView) dialog.findViewById(R.id.btn_views_dialog_negative);
        // Both a null and an empty title hide the title view entirely rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(message);
        // A null or empty button text leaves the word already in the layout, so callers may pass
        // "" to keep the default.
        if (!TextUtils.isEmpty(positiveText)) {
            btnPositive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            btnNegative.setText(negativeText);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog or leaves the screen does so with this one already gone.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
        // The window is 80% of the screen width, truncated to whole pixels: a 1080 px wide screen
        // gives 864 px. The height follows the content.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
