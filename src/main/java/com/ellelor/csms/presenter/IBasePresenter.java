package com.ellelor.csms.presenter;

import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * A presenter bound to one view: attached when its screen is created, detached when it is destroyed.
 */
public interface IBasePresenter<V extends IBaseView> {

    void onViewAttached(V view);

    void onViewDetached();

    void onDestroyed();
}
