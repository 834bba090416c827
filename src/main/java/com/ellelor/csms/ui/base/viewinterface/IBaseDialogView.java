package com.ellelor.csms.ui.base.viewinterface;

/**
 * A view that can show and hide a blocking loading dialog for its presenter.
 */
public interface IBaseDialogView extends IBaseView {

    void showLoading(int strId, boolean cancelable);

    void showLoading(String content, boolean cancelable);

    void hideLoading();
}
