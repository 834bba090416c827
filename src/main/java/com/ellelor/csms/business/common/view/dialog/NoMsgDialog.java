package com.ellelor.csms.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ellelor.csms.R;

/**
 * Confirm dialog led by its content ("确定删除该图片？"), with an optional title ("" shows none)
 * and two buttons. Either button closes the dialog, then tells its listener.
 */
public class NoMsgDialog extends Dialog {
    private final String mContent;
    private final String mTitle;
    private final String mPositiveText;
    private final String mNegativeText;
    private final OnMyPositiveListener mPositiveListener;
    private final OnMyNegativeListener mNegativeListener;

    public NoMsgDialog(Context context, String content, String title, String positiveText, String negativeText,
                       OnMyPositiveListener positiveListener, OnMyNegativeListener negativeListener) {
        super(context, R.style.ViewsDialog);
        mContent = content;
        mTitle = title;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.views_dialog_confirm);
        setCanceledOnTouchOutside(false);
        MyDialog.bind(this, mTitle, mContent, mPositiveText, mNegativeText, mPositiveListener, mNegativeListener);
    }
}
