/*
 * Loads a safety acceptance form, either from the server or from a locally stored copy, and passes
 * submit, image upload, completion and sign requests to the interactor. getAcceptanceInfo picks
 * the source. Batches whose flag is "false" and online mode go to the network. Offline mode reads
 * the stored SafetyAcceptInfo form through SimpleDao and overlays any locally saved
 * AcceptanceSaveInfo draft using mergeInfo. Every network result returns through onHttpFinish,
 * which dispatches on the request URL. Image upload callbacks are tallied across calls in the
 * shared fields sucImgList, reqImgNum and upImgFlag. onViewAttached must run before any request,
 * since every result is pushed to mView.
 */
package com.ellelor.csms.presenter.impl;

import com.google.gson.Gson;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IAcceptanceDetailContract;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.AcceptanceItemInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyOtherItemInfo;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.acceptance.request.SafetyAcceptanceItem;
import com.ellelor.csms.model.entity.acceptance.request.SafetyOtherItem;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.impl.AcceptanceDetailInteractor;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcceptanceDetailImpl implements IAcceptanceDetailContract.Presenter, HttpCallback {
    private IAcceptanceDetailContract.View mView;
    /**
     * Image results returned by successful uploads in the current batch. They are handed to the
     * view once the count matches the interactor's upload list, then the list is cleared.
     */
    private List<String> sucImgList = new ArrayList<>();
    /**
     * Number of upload callbacks received in the current batch, successful or not. Once it equals
     * the upload list size, the batch is finished.
     */
    private int reqImgNum = 0;
    /**
     * Stays true only while every upload in the batch has returned status "0" with a non-null
     * result. Any failed or empty response sets it false.
     */
    private boolean upImgFlag = true;
    private AcceptanceDetailInteractor acceptanceDetailInteractor;

    /**
     * The single interactor sends every request from this presenter, always with this object as
     * the callback.
     */
    public AcceptanceDetailImpl() {
        acceptanceDetailInteractor = new AcceptanceDetailInteractor();
    }

    @Override
    public void onViewAttached(IAcceptanceDetailContract.View view) {
        mView = view;
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void getAcceptanceInfo(String batchId, String projectPeriod, String isAcceptance) {
        if (StringUtils.equals(isAcceptance, "false")) {
            acceptanceDetailInteractor.getAcceptanceInfo(batchId, projectPeriod, this);
        } else {
            String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
            if (networkstate == null || StringUtils.equals(networkstate, "accept_networkstate_on")) {
                acceptanceDetailInteractor.getAcceptanceInfo(batchId, projectPeriod, this);
            } else {
                String userId = SharedPreferencesManager.getString("user_id");
                AcceptanceSaveInfo acceptanceInfo = new AcceptanceSaveInfo();
                acceptanceInfo.setUserId(userId);
                acceptanceInfo.setBatchId(batchId);
                try {
                    // Returns the saved drafts whose user id and batch id match the values set on
                    // the example object. The list may be empty.
                    List<AcceptanceSaveInfo> acceptanceInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryForMatching(acceptanceInfo);
                    initAcceptanceInfoDatas(batchId, projectPeriod, userId, acceptanceInfos);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds the page from the stored form for this user and batch, using the first match. If no
     * form is stored, nothing is shown. The form is kept as JSON and parsed with Gson before any
     * draft is applied.
     */
    private void initAcceptanceInfoDatas(String batchId, String projectPeriod, String userId, List<AcceptanceSaveInfo> acceptanceInfos) {
        SafetyAcceptInfo info = new SafetyAcceptInfo();
        info.setUserId(userId);
        info.setBatchId(batchId);
        try {
            List<SafetyAcceptInfo> safetyAcceptInfos = SimpleDao.Factory.create(SafetyAcceptInfo.class).getDao().queryForMatching(info);
            if (safetyAcceptInfos == null || safetyAcceptInfos.size() == 0) {

            } else {
                SafetyAcceptInfo safetyAcceptInfo = safetyAcceptInfos.get(0);
                String acceptInfo = safetyAcceptInfo.getAcceptInfo();
                SafetyAcceptFormInfo acceptFormInfo = new Gson().fromJson(acceptInfo, SafetyAcceptFormInfo.class);
                // Only the first saved draft is overlaid, and only when one exists. The caller
                // must pass a non-null list.
                if (acceptanceInfos.size() != 0) {
                    AcceptanceSaveInfo acceptanceSaveInfo = acceptanceInfos.get(0);
                    String acceptSaveInfo = acceptanceSaveInfo.getAcceptInfo();
                    AcceptanceReqInfo acceptanceReqInfo = new Gson().fromJson(acceptSaveInfo, AcceptanceReqInfo.class);
                    mergeInfo(acceptFormInfo, acceptanceReqInfo);
                }
                // This check runs after the merge, so a status id taken from the draft counts.
                // When the status id is "27", every acceptance item is marked selected, overriding
                // any isSelected value copied from the draft.
                if (StringUtils.equals("27", acceptFormInfo.getBatchStatusId())) {
                    for (int i = 0; i < acceptFormInfo.getSafetyAcceptanceItemList().size(); i++) {
                        acceptFormInfo.getSafetyAcceptanceItemList().get(i).setIsSelected(1);
                    }
                }
                // Tags the form as built from local data. The server path tags it "line" instead.
                acceptFormInfo.setIsOfflineDetail("offline");
                setAcceptPage(acceptFormInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scalar fields are copied only when the draft value is non-empty, so a blank draft field
     * keeps the stored form's value. For example, a supervisorCompanyTxt of "" leaves the form's
     * supervisor company as it was.
     */
    private void mergeInfo(SafetyAcceptFormInfo acceptFormInfo, AcceptanceReqInfo acceptanceReqInfo) {
        if (!StringUtils.isEmpty(acceptanceReqInfo.getSupervisorCompanyId())) {
            acceptFormInfo.setSupervisorCompanyId(acceptanceReqInfo.getSupervisorCompanyId());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getSupervisorCompanyTxt())) {
            acceptFormInfo.setSupervisorCompany(acceptanceReqInfo.getSupervisorCompanyTxt());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getContractingProId())) {
            acceptFormInfo.setContractingProId(acceptanceReqInfo.getContractingProId());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getContractingProTxt())) {
            acceptFormInfo.setContractingPro(acceptanceReqInfo.getContractingProTxt());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getConstructionTeamId())) {
            acceptFormInfo.setConstructionTeamId(acceptanceReqInfo.getConstructionTeamId());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getConstructionTeamTxt())) {
            acceptFormInfo.setConstructionTeam(acceptanceReqInfo.getConstructionTeamTxt());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getTotalCheckResult())) {
            acceptFormInfo.setTotalCheckResult(acceptanceReqInfo.getTotalCheckResult());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getSafetyCheckTime())) {
            acceptFormInfo.setSafetyCheckTime(acceptanceReqInfo.getSafetyCheckTime());
        }
        if (!StringUtils.isEmpty(acceptanceReqInfo.getBatchStatusId())) {
            acceptFormInfo.setBatchStatusId(acceptanceReqInfo.getBatchStatusId());
        }
        //其他项目
        List<SafetyOtherItemInfo> safetyOtherItemList = acceptFormInfo.getSafetyOtherItemList();
        // Each form item is matched to draft entries by comparing the form's id with the draft's
        // itemId. If two draft entries share an id, the later one wins. Items with no matching
        // entry keep their stored result.
        if (acceptanceReqInfo.getSafetyOtherItem() != null && safetyOtherItemList != null) {
            List<SafetyOtherItem> safetyOtherItem = acceptanceReqInfo.getSafetyOtherItem();
            for (int i = 0; i < safetyOtherItemList.size(); i++) {
                SafetyOtherItemInfo info1 = safetyOtherItemList.get(i);
                for (int j = 0; j < safetyOtherItem.size(); j++) {
                    SafetyOtherItem info2 = safetyOtherItem.get(j);
                    if (StringUtils.equals(info1.getId(), info2.getItemId())) {
                        info1.setCheckedResult(info2.getCheckedResult());
                    }
                }
            }
        }

        //验收项目
        List<AcceptanceItemInfo> safetyAcceptList = acceptFormInfo.getSafetyAcceptanceItemList();
        List<SafetyAcceptanceItem> safetyAcceptItem = acceptanceReqInfo.getSafetyAcceptanceItem();
        // Uses the same id-to-itemId matching, but copies the result, the conclusion and the
        // selection state.
        if (safetyAcceptItem != null && safetyAcceptList != null) {
            for (int i = 0; i < safetyAcceptList.size(); i++) {
                AcceptanceItemInfo info1 = safetyAcceptList.get(i);
                for (int j = 0; j < safetyAcceptItem.size(); j++) {
                    SafetyAcceptanceItem info2 = safetyAcceptItem.get(j);
                    if (StringUtils.equals(info1.getId(), info2.getItemId())) {
                        info1.setCheckedResult(info2.getCheckedResult());
                        info1.setCheckedConclusion(info2.getCheckedConclusion());
                        info1.setIsSelected(info2.getIsSelected());
                    }
                }
            }
        }

        //验收图片
        List<AcceptanceAttach> acceptanceAttach = acceptFormInfo.getAcceptanceAttach();
        List<AcceptanceAttach> acceptAttach = acceptanceReqInfo.getAcceptAttach();
        // Attachments are replaced rather than merged. The form's list is emptied first, so a
        // draft with no attachment list leaves it empty.
        if (acceptanceAttach != null) {
            acceptanceAttach.clear();
        }
        if (acceptAttach != null) {
            acceptanceAttach.addAll(acceptAttach);
        }

        //验收人签字
        List<SelectedSignInfo> selectedSignList = acceptFormInfo.getSelectedSignList();
        List<SelectedSignInfo> selectedReqSignList = acceptanceReqInfo.getSelectedSignList();
        // Signatures follow the same replace rule as attachments, so only the draft's signers
        // remain.
        if (selectedSignList != null) {
            selectedSignList.clear();
        }
        if (selectedReqSignList != null) {
            selectedSignList.addAll(selectedReqSignList);
        }
    }

    @Override
    public void upLoadAcceptImg(List<String> upImgList) {
        // Resets the failure flag before a new batch starts. The counters are reset in
        // onHttpFinish when the previous batch ended.
        upImgFlag = true;
        acceptanceDetailInteractor.upLoadAcceptImg(upImgList, this);
    }

    @Override
    public void submitAcceptanceInfo(AcceptanceReqInfo acceptanceReqInfo) {
        acceptanceDetailInteractor.submitAcceptanceInfo(acceptanceReqInfo, this);
    }

    @Override
    public void updateComplete(String batchId) {
        acceptanceDetailInteractor.updateComplete(batchId, this);
    }

    @Override
    public void addSignResult(String batchId, String signResult) {
        acceptanceDetailInteractor.addSignResult(batchId, signResult, this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if (requestUrl.contains("http://203.0.113.10:100/safety/client/acceptanceBatch/getAcceptanceInfo")) {
            // A non-zero status or a null result on the fetch shows nothing.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                SafetyAcceptFormInfo safetyAcceptFormInfo = (SafetyAcceptFormInfo) serverResponse.getResult();
                if (serverResponse.getResult() != null) {
                    String batchId = "";
                    String projectPeriod = "";
                    // Recovers the batch id and project period from the "id" and "projectPeriod"
                    // request parameters. Either stays empty if absent.
                    for (String key : requestParams.keySet()) {
                        if (StringUtils.equals(key, "id")) {
                            batchId = requestParams.get(key);
                        }
                        if (StringUtils.equals(key, "projectPeriod")) {
                            projectPeriod = requestParams.get(key);
                        }
                    }
                    String userId = SharedPreferencesManager.getString("user_id");
                    AcceptanceSaveInfo acceptanceInfo = new AcceptanceSaveInfo();
                    acceptanceInfo.setUserId(userId);
                    acceptanceInfo.setBatchId(batchId);
                    try {
                        List<AcceptanceSaveInfo> acceptanceInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryForMatching(acceptanceInfo);
                        // When a local draft exists for this user and batch, the server form is
                        // set aside. The page is then built from the stored form plus the draft,
                        // which may be the older stored copy rather than this response. With no
                        // draft, or on a SQLException, the server form is shown.
                        if (acceptanceInfos.size() == 0) {

                        } else {
                            initAcceptanceInfoDatas(batchId, projectPeriod, userId, acceptanceInfos);
                            return;
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    safetyAcceptFormInfo.setIsOfflineDetail("line");
                    setAcceptPage(safetyAcceptFormInfo);
                }

            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/img/upload")) {
            // Handles one upload callback. Example with three images where all succeed: on the
            // third success sucImgList reaches 3, the view receives it, and the counters reset.
            // Because reqImgNum is now 0, the check below does not fire. If one of the three
            // fails, reqImgNum reaches 3 but sucImgList stays at 2. The flag is then false, so the
            // failure path runs.
            List<String> upImgList = acceptanceDetailInteractor.getUpImgList();
            synchronized (serverResponse) {
                if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                    reqImgNum++;
                    if (serverResponse.getResult() != null) {
                        String img = (String) serverResponse.getResult();
                        sucImgList.add(img);
                        if (upImgList.size() == sucImgList.size()) {
                            mView.setUpImgList(sucImgList);
                            sucImgList.clear();
                            reqImgNum = 0;
                        }
                    } else {
                        upImgFlag = false;
                    }
                } else {
                    reqImgNum++;
                    upImgFlag = false;
                }
            }
            // Runs once every callback in the batch is counted. It shows a failure toast, hides
            // the loading state and resets both counters, so the next upload starts from zero.
            if (upImgList.size() == reqImgNum) {
                if (!upImgFlag) {
                    AppContext.showToast("操作失败，图片上传未成功");
                    mView.hideLoading();
                    reqImgNum = 0;
                    sucImgList.clear();
                }
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/acceptanceBatch/addAcceptanceInfo")) {
            // Submit, completion and sign requests all end in the same success or failure
            // handling.
            showResponse(serverResponse);

        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/acceptanceBatch/updateComplete")) {
            showResponse(serverResponse);

        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyAcceptanceContactSign/addSign")) {
            showResponse(serverResponse);
        }
    }

    /**
     * Pushes the form to the view in a fixed order: item list, the form itself, other items,
     * signatures, then photos. Null lists are skipped, but the form is always set.
     */
    private void setAcceptPage(SafetyAcceptFormInfo safetyAcceptFormInfo) {
        if (safetyAcceptFormInfo.getSafetyAcceptanceItemList() != null) {
            mView.setAcceptItemListView(safetyAcceptFormInfo.getSafetyAcceptanceItemList());
        }
        mView.setAcceptanceInfo(safetyAcceptFormInfo);
        if (safetyAcceptFormInfo.getSafetyOtherItemList() != null) {
            mView.setAcceptOtherListView(safetyAcceptFormInfo.getSafetyOtherItemList());
        }
        if (safetyAcceptFormInfo.getSelectedSignList() != null) {
            mView.setAcceptsignGridView(safetyAcceptFormInfo.getSelectedSignList());
        }
        if (safetyAcceptFormInfo.getAcceptanceAttach() != null) {
            mView.setAcceptPhotoGridView(safetyAcceptFormInfo.getAcceptanceAttach());
        }
        TLog.log("getAcceptanceInfo 6666666666==================");
    }


    /**
     * On status "0", shows the server's message and reports success to the view. Otherwise it
     * shows a fixed failure toast and hides the loading state.
     */
    public void showResponse(ServerResponse serverResponse) {
        if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
            AppContext.showToast(serverResponse.getMessage());
            mView.submitSucces();
        } else {
            AppContext.showToast("提交失败");
            mView.hideLoading();
        }
    }


}
