/*
 * Ties a presenter's lifetime to this fragment. onFragmentCreate gets a presenter from the
 * factory, attaches this fragment to it as the view, then runs the onPresenterCreate hook.
 * onDestroy detaches the view again. getPresenter returns null until onFragmentCreate has run.
 */
package com.ellelor.csms.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

public abstract class BasePresenterFragment<P extends IBasePresenter<V>, V extends IBaseView> extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String TAG = BasePresenterFragment.class.getSimpleName();

    private P mPresenter;

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // The factory is built on each call, so overriding getPresenterFactory replaces how the
        // presenter is made without touching createPresenter.
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());
        // Runs after the view is attached, so subclasses can call the presenter from this hook.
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
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // view.
        mPresenter.onViewDetached();
    }

    @SuppressWarnings("unchecked")
    protected V getPresenterView() {
        // Only the IBaseView bound is checked at run time, so a subclass must itself implement V
        // for the presenter's view calls to work.
        return (V) this;
    }

    protected P getPresenter() {
        return mPresenter;
    }
}
