/*
 * Loads, submits and signs a single score table. getScoreTable either requests the table from the
 * server through the interactor or, for offline work, reads the saved JSON for the current user
 * and score id from the local database and rebuilds a TableEntity from it. submitScoreTable and
 * publishUnitesign only forward to the interactor. Server replies come back through onHttpFinish,
 * which picks a branch by URL fragment, hides the loading indicator and then passes the result to
 * the view or shows a toast.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IScoreTableContract;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.csms.model.impl.ScoreTableInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ScoreTableImpl implements IScoreTableContract.ScoreTablePresenter, HttpCallback {

    private IScoreTableContract.ScoreTableView mView;
    /**
     * Every request made through it passes this presenter as the callback, so replies come back to
     * onHttpFinish.
     */
    ScoreTableInteractor scoreTableInteractor = new ScoreTableInteractor();

    @Override
    public void onViewAttached(IScoreTableContract.ScoreTableView view) {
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

        if (requestUrl.contains("client/safetyAcceptanceScore/getAcceptanceScoreInfoData")) {
            // The loading indicator is hidden before the status is checked, so it is cleared on
            // success and on every failure.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                // On success the server's TableEntity goes straight to the view.
                TableEntity entity = (TableEntity) serverResponse.getResult();
                Gson gson = new Gson();
                String scoreInfoStr = gson.toJson(entity);
                mView.setScoreTable(entity);
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                // A network error shows a fixed string resource instead of the server message.
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.contains("client/safetyAcceptanceScore/addAcceptanceScoreRecord") ||
                requestUrl.contains("client/safetyAcceptanceScore/updateAcceptanceScoreRecord")) {
            // Add and update replies share one handler, and both report success through
            // setSubmitResult.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.setSubmitResult();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        } else if (requestUrl.contains("client/safetyAcceptanceScore/doSign")) {
            // Sign replies are handled the same way, but success calls setDoSignResult.
            mView.hideLoading();
            if (StringUtils.equals(serverResponse.getStatus()+"", "0")) {
                mView.setDoSignResult();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
            }else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    @Override
    public void getScoreTable(String id,String allData,boolean isOfflineOperate) {
        // Chooses between the server and the local database. Only the server path hides the
        // loading indicator later, in onHttpFinish.
        if(!isOfflineOperate) {
            scoreTableInteractor.getScoreTable(id, allData, this);
        }else{
            // No request is pending in offline mode, so the loading indicator is hidden at once.
            mView.hideLoading();
            String userId = SharedPreferencesManager.getString("user_id");
            // A probe object with only the user and score id set. ORMLite's queryForMatching
            // builds its filter from the probe's non-null fields.
            SafetyScoreLocalInfo scoreInfo = new SafetyScoreLocalInfo();
            scoreInfo.setUserId(userId);
            scoreInfo.setScoreId(id);
            try {
                List<SafetyScoreLocalInfo> scoreLocalInfos = SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().queryForMatching(scoreInfo);
                if (scoreLocalInfos != null && scoreLocalInfos.size() != 0) {
                    // If several rows match, only the first is used. If none match, nothing is
                    // sent to the view.
                    SafetyScoreLocalInfo scoreLocalInfo = scoreLocalInfos.get(0);
                    String scoreInfoStri = scoreLocalInfo.getScoreInfo();
                    TableEntity tableInfo = new Gson().fromJson(scoreInfoStri, TableEntity.class);
                    // The table is rebuilt from the stored JSON, then the row's isUpdate value is
                    // copied onto it.
                    tableInfo.setIsUpdate(scoreLocalInfo.getIsUpdate());
                    mView.setScoreTable(tableInfo);
                }
            }catch (SQLException e){
                // A database failure is only printed, and the view receives no table.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void submitScoreTable(String isChange, String request) {
        // The interactor chooses the request, and the add or update reply comes back through the
        // shared submit branch.
        scoreTableInteractor.submitScoreTable(isChange,request, this);
    }

    @Override
    public void publishUnitesign(String id) {
        // The result comes back through the doSign branch of onHttpFinish.
        scoreTableInteractor.publishUnitesign(id, this);
    }
}
