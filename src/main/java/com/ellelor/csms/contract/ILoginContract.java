/*
 * Declares both sides of the login screen. The presenter receives the tenant code, user name and
 * password and fetches the user's operation privileges. The view it reports to also takes on the
 * dialog and toast interfaces alongside the base view.
 */
package com.ellelor.csms.contract;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseDialogView;
import com.ellelor.csms.ui.base.viewinterface.IBaseToastView;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 登录接口
 */
public interface ILoginContract {
    interface View extends IBaseView, IBaseDialogView, IBaseToastView {

        //跳转到主页面
        void toMainActivity();

        //收起键盘
        void closeKeyboard();

        //设置别名
        void setAlias(String tenantCode);
    }

    interface Presenter extends IBasePresenter<View> {
        //登录
        void login(String code, String userName, String passWord);
        //获取登录人权限
        void getUserOperatPrivileges();

        /**
         * The presenter gets a layout and a text view so it can fill in an error display itself.
         */
        void getErrorView(LinearLayout layout, TextView textView);
    }

}
