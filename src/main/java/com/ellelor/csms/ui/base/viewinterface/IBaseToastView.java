package com.ellelor.csms.ui.base.viewinterface;

/**
 * A view that can show a short message for its presenter.
 */
public interface IBaseToastView extends IBaseView {

    void showToast(String content);
}
