/*
 * Gives an activity one presenter for its whole life: createPresenter builds it, by way of the
 * factory that subclasses may override, the activity attaches itself as the presenter's view, and
 * subclasses reach it through getPresenter.
 */
package com.ellelor.csms.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * Binds a presenter of type P to this activity acting as view V. The presenter is made in
 * onActivityCreate, before initView, and is detached in onDestroy.
 */
public abstract class BasePresenterActivity<P extends IBasePresenter<V>, V extends IBaseView> extends BaseActivity {

    private P mPresenter;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());
        // The presenter is already attached here, so subclass setup in onPresenterCreate can call
        // getPresenter.
        onPresenterCreate(savedInstanceState);
    }

    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Overriding this replaces createPresenter as the source of the presenter.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onViewDetached();
    }

    /**
     * The cast is unchecked, so a subclass that does not itself implement V must override this.
     */
    @SuppressWarnings("unchecked")
    protected V getPresenterView() {
        return (V) this;
    }

    protected P getPresenter() {
        return mPresenter;
    }
}
