package com.ellelor.csms.business.common.view.dialog;

import android.content.Context;

/**
 * Confirm dialog led by its content ("确定删除该图片？"), with an optional title ("" shows none)
 * and two buttons. Either button closes the dialog, then tells its listener. It is MyDialog with
 * the content given first.
 */
public class NoMsgDialog extends MyDialog {

    public NoMsgDialog(Context context, String content, String title, String positiveText, String negativeText,
                       OnMyPositiveListener positiveListener, OnMyNegativeListener negativeListener) {
        super(context, title, content, positiveText, negativeText, positiveListener, negativeListener);
    }
}
