package com.ellelor.csms.ui.base;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * Base of the home tab: binds its presenter like BasePresenterFragment, and offers a main-thread
 * handler that the hosting activity can post to.
 */
public abstract class HomeBaseFragment<P extends IBasePresenter<V>, V extends IBaseView> extends BasePresenterFragment<P, V> {

    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
