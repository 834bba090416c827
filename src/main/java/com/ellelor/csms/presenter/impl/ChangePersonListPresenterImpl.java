/*
 * Supplies a view with lists of people to choose from, the people already selected, and the result
 * of adding or removing people. Most lists come from the server through the interactor, whose
 * replies are routed by request URL in onHttpFinish. In offline detail mode, the contact list is
 * read instead from a locally stored JSON snapshot matched by project period.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.contract.IChangePersonListContract;
import com.ellelor.csms.model.entity.acceptance.AlreadyPersonEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.model.impl.ChangePersonListInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ChangePersonListPresenterImpl implements IChangePersonListContract.ChangePersonListPresenter, HttpCallback {

    IChangePersonListContract.ChangePersonListView mView;
    ChangePersonListInteractor listInteractor = null;

    public ChangePersonListPresenterImpl() {
        listInteractor = new ChangePersonListInteractor();
    }

    @Override
    public void onViewAttached(IChangePersonListContract.ChangePersonListView view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // The sign, acceptance and copy user lists are all treated alike and delivered through
        // setContractData.
        if (requestUrl.toString().contains("client/user/getSignUserList") ||
                requestUrl.toString().contains("client/user/getAcceptanceUserList")
                || requestUrl.toString().contains("client/user/getCopyUserList")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                if (serverResponse.getResult() != null) {
                    List<PersonInfoEntity> personInfos = (List<PersonInfoEntity>) serverResponse.getResult();
                    mView.setContractData(personInfos);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setContractInternetError();
            } else {
                mView.setContractError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.toString().contains("client/safetyAcceptanceContactSign/getSelectedSignList")) {
            // Status 0 with a result delivers the already-selected people. As in the other
            // branches, a network error and any other status are reported separately, and the
            // latter also shows the server message.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                if (serverResponse.getResult() != null) {
                    AlreadyPersonEntity personInfos = (AlreadyPersonEntity) serverResponse.getResult();
                    mView.setAlreadyData(personInfos);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setAlreadyInternetError();
            } else {
                mView.setAlreadyError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.toString().contains("client/safetyAcceptanceContactSign/addSignUserList")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                mView.setAddDelResult();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setAddDelInternetError();
            } else {
                mView.setAddDelError();
                AppContext.showToast(serverResponse.getMessage());
            }
        }else if (requestUrl.toString().contains("client/user/getOrderUserList")) {
            if (serverResponse.getResult() != null) {
                List<PersonInfoEntity> personInfos = (List<PersonInfoEntity>) serverResponse.getResult();
                mView.setContractData(personInfos);
            }
        }

    }

    /**
     * The offline branch is taken only when isOfflineDetail is non-null and differs from "line"; a
     * null value goes to the network.
     */
    @Override
    public void getChangePersonList(String id, String isPatrol,String projectPeriodId, String isOfflineDetail) {
        if (isOfflineDetail != null && !StringUtils.equals(isOfflineDetail, "line")) {
                SignUser signUser = new SignUser();
                signUser.setProjectPeriodId(projectPeriodId);
            try {
                // Matches stored rows by projectPeriodId only. The first match's signUserInfo JSON
                // is decoded into the person list, and no match, or a database error, is reported
                // as a contract error.
                List<SignUser> signUsers = SimpleDao.Factory.create(SignUser.class).getDao().queryForMatching(signUser);
                if(signUsers != null && signUsers.size() != 0){
                    Gson gson = new Gson();
                    List<PersonInfoEntity> personInfoList = gson.fromJson(signUsers.get(0).getSignUserInfo(), new TypeToken<List<PersonInfoEntity>>(){}.getType());
                    mView.setContractData(personInfoList);
                }else{
                    mView.setContractError();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                mView.setContractError();
            }
        } else {
            // Online, projectPeriodId is not used; only id and isPatrol are sent.
            listInteractor.getChangePersonList(id, isPatrol, this);
        }
    }

    @Override
    public void getAlreadyPersonList(String id) {
        listInteractor.getAlreadyPersonList(id, this);
    }

    @Override
    public void requestAddDel(String personRequest) {
        // The add/remove request body is passed through as given, and its reply is handled by the
        // addSignUserList branch of onHttpFinish.
        listInteractor.requestAddDel(personRequest, this);
    }
}
