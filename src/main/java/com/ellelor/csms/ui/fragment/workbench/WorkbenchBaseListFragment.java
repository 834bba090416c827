/*
 * Gives each workbench list fragment one presenter and a slide animator. onFragmentCreate asks
 * getPresenterFactory for a presenter, which by default calls the subclass's createPresenter. It
 * then attaches this fragment as the presenter's view and calls the onPresenterCreate hook.
 * onDestroy detaches the view again. initView prepares a CurtainAnimator, and updateView points it
 * at getAnimatorView before starting it.
 */
package com.ellelor.csms.ui.fragment.workbench;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellelor.csms.business.common.animator.CurtainAnimator;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 工作台基础显示列表Fragment
 */
public abstract class WorkbenchBaseListFragment<P extends IBasePresenter<V>, V extends IBaseView> extends BaseFragment {

    private P mPresenter;/* 专属Presenter */
    protected CurtainAnimator curtainAnimator;

    @SuppressWarnings("unchecked")
    protected V getPresenterView() {
        // The cast is unchecked because of erasure, so a subclass that does not implement V is not
        // caught here.
        return (V) this;
    }

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onViewDetached();
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is null until this runs, so getPresenter must not be used before
        // onFragmentCreate.
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());

        onPresenterCreate(savedInstanceState);
    }

    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 得到表示层工厂
     *
     * @return PresenterFactory<Presenter>
     */
    protected PresenterFactory<P> getPresenterFactory() {
        // The default factory only forwards to createPresenter; override it to supply presenters
        // another way.
        return new PresenterFactory<P>() {
            @Override
            public P create() {
                return createPresenter();
            }
        };
    }

    /**
     * 由具体子类实现,创建presenter
     *
     * @return Presenter子类
     */
    protected abstract P createPresenter();

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        // Keeps an animator a subclass may already have assigned, but init runs on every initView
        // call.
        if (curtainAnimator == null) {
            curtainAnimator = new CurtainAnimator();
        }
        curtainAnimator.init();
    }

    public View getAnimatorView() {
        return null;
    }

    /**
     * 更新view
     */
    public void updateView(boolean hideForceOpen) {
        // The target view is re-read on each call, so it can change between calls.
        curtainAnimator.setViewAnimator(getAnimatorView());
        curtainAnimator.start(hideForceOpen);
    }

}
