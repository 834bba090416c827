package com.ellelor.csms.business.common.view.dialog;

/**
 * What a confirm dialog (MyDialog, NoMsgDialog) does when its positive button is pressed; the
 * dialog has already closed itself.
 */
public interface OnMyPositiveListener {
    void onClick();
}
