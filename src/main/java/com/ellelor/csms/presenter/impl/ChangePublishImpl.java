/*
 * Supplies a view with the list of people for a check or project period, taken either from rows
 * stored on the device or from a server call. getPersons reads the "check_networkstate"
 * preference. When it equals SysCode.NETWORKSTATE_OFF, it builds the list from the local database:
 * a stored check record when flag is 1, otherwise a stored sign-user row. In every other case it
 * hands off to ChangePublishInteractor with this presenter as the callback, and onHttpFinish
 * routes the reply by URL to setPersons, setPersonsError or setPersonsInternetError.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IChangePublishContract;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.patroldetail.CheckUser;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.impl.ChangePublishInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangePublishImpl implements IChangePublishContract.ChangePublishPresenter, HttpCallback {
    /**
     * Set by onViewAttached. Every result path in this class calls into it, so a view must be
     * attached before getPersons or requestInspect runs.
     */
    IChangePublishContract.ChangePublishView mView;
    /**
     * Created once per presenter. It carries the network requests, and each one passes this
     * presenter back in so that the replies reach onHttpFinish.
     */
    ChangePublishInteractor changePublishInteractor = new ChangePublishInteractor();

    @Override
    public void onViewAttached(IChangePublishContract.ChangePublishView mView) {
        this.mView = mView;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // The URL is matched exactly. This reply's result is a PublishPsEntity, and only its check
        // user list is passed on.
        if (requestUrl.equals("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptance")) {
            // The status is turned into text and compared with "0". A network-error status gets
            // its own view call, and any other status shows the error state plus a toast with the
            // server message.
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                PublishPsEntity publishPsEntity = (PublishPsEntity) serverResponse.getResult();
                List<PersonInfoEntity> personsList = publishPsEntity.getCheckUserList();
                // A missing list is reported as an error rather than shown as an empty list.
                if (personsList != null) {
                    mView.setPersons(personsList);
                } else {
                    mView.setPersonsError();
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setPersonsInternetError();
            } else {
                mView.setPersonsError();
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.contains("client/user/getAcceptanceUserList")) {
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                // A status of 0 with a null result leaves the view untouched: no list and no
                // error.
                if (serverResponse.getResult() != null) {
                    List<PersonInfoEntity> personsList = (List<PersonInfoEntity>) serverResponse.getResult();
                    mView.setPersons(personsList);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                mView.setPersonsInternetError();
            } else {
                mView.setPersonsError();
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getPersons(String projectPeriodId, int flag) {
        // A missing or different preference value counts as online and falls through to the
        // interactor.
        String networkflag=SharedPreferencesManager.getString("check_networkstate");
        if(StringUtils.equals(networkflag, SysCode.NETWORKSTATE_OFF)){
            //离线状态
            try {
                // Flag 1 reads the stored check record; every other flag value reads the SignUser
                // table.
                if(flag==1){
                    // Takes the first stored SafetyCheckLocalInfo row whose checkId equals the
                    // passed id. Its checkInfo column holds the check as JSON.
                    SafetyCheckLocalInfo checkLocalInfo =
                            SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao()
                                    .queryBuilder().where().eq("checkId", projectPeriodId)
                                    .query().get(0);
                    PatrolDetailInfo patrolDetailInfo =
                            JsonUtils.json2bean(checkLocalInfo.getCheckInfo(), PatrolDetailInfo.class);
                    List<CheckUser> checkUserList=patrolDetailInfo.getCheckUserList();
                    List<PersonInfoEntity> personsList=new ArrayList<PersonInfoEntity>();
                    // Copies each CheckUser into the shape the view expects. For example, a user
                    // with signId s and id u becomes a person with rid s and id u; name, image and
                    // image colour are copied as they are.
                    for(CheckUser checkUser:checkUserList){
                        PersonInfoEntity personInfoEntity =new PersonInfoEntity();
                        personInfoEntity.setRid(checkUser.getSignId());
                        personInfoEntity.setId(checkUser.getId());
                        personInfoEntity.setUserName(checkUser.getUserName());
                        personInfoEntity.setImg(checkUser.getImg());
                        personInfoEntity.setImgColur(checkUser.getImgColur());
                        personsList.add(personInfoEntity);
                    }
                    if (personsList != null) {
                        mView.setPersons(personsList);
                    } else {
                        mView.setPersonsError();
                    }
                }else{
                    // Acts as a query-by-example: ORMLite's queryForMatching matches the fields
                    // set on this object, and here only projectPeriodId is set.
                    SignUser signUser=new SignUser();
                    signUser.setProjectPeriodId(projectPeriodId);
                    try {
                        List<SignUser> signUsers= SimpleDao.Factory.create(SignUser.class).getDao()
                               .queryForMatching(signUser);
                        // Having no stored row for the period is reported as an error.
                        if(signUsers==null||signUsers.size()==0){
                            mView.setPersonsError();
                        }else{
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic List<PersonInfoEntity> type, so that
                            // Gson can parse the JSON array stored in the first matching row.
                            Type type = new TypeToken<List<PersonInfoEntity>>() {}.getType();
                            List<PersonInfoEntity> personInfoList=gson.fromJson(signUsers.get(0).getSignUserInfo(),type);
                            mView.setPersons(personInfoList);
                        }
                    } catch (java.sql.SQLException e) {
                        e.printStackTrace();
                        mView.setPersonsError();
                    }
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }else{
            // Online: the interactor runs the request, and its reply arrives in onHttpFinish.
            changePublishInteractor.getPersons(projectPeriodId, flag, this);
        }
    }

    @Override
    public void requestInspect(String id) {
        // Forwards the id to the interactor, with this presenter as the callback.
        changePublishInteractor.requestInspect(id, this);
    }
}
