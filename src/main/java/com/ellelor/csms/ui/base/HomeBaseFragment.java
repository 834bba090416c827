package com.ellelor.csms.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * Base of the home tab: binds its presenter like BasePresenterFragment, and offers a main-thread
 * handler that the hosting activity can post to.
 */
public abstract class HomeBaseFragment<P extends IBasePresenter<V>, V extends IBaseView> extends BaseFragment {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private P mPresenter;

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());
        onPresenterCreate(savedInstanceState);
    }

    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {
    }

    protected PresenterFactory<P> getPresenterFactory() {
        return new PresenterFactory<P>() {
            @Override
            public P create() {
                return createPresenter();
            }
        };
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onViewDetached();
    }

    @SuppressWarnings("unchecked")
    protected V getPresenterView() {
        return (V) this;
    }

    protected P getPresenter() {
        return mPresenter;
    }
}
