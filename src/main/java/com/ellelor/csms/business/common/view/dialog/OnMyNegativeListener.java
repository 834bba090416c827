package com.ellelor.csms.business.common.view.dialog;

/**
 * What a confirm dialog (MyDialog, NoMsgDialog) does when its negative button is pressed; the
 * dialog has already closed itself, so by default nothing more happens. Callers override
 * {@link #onClick()} and call super.
 */
public class OnMyNegativeListener {

    public void onClick() {
        // Closing the dialog is all a negative answer does by default.
    }
}
