/*
 * Uploads records saved while offline to the server: acceptance batches, safety-check logs, score
 * logs, assignment completions and repair records. UpAcceptanceDatas takes records from the
 * caller, while UpCheckDatas and upScoreDatas read records flagged "1" from the local database and
 * pass them to upCheckInfo, upScoreInfo, upAssignInfo and upRepairInfo. Local image files not yet
 * on the server are uploaded first, with a tag map holding the record id, project period and an
 * offline type. A record with nothing to upload is posted directly. All asynchronous requests
 * report to the caller's HttpCallback, and only the score path uploads images synchronously, on
 * its own thread.
 */
package com.ellelor.csms.business.common.downloaoffline.process;

import com.google.gson.Gson;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.csms.model.entity.score.request.ScoreRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableItemRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableRequestEntity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传离线数据
 */
public class OfflineUpDataProcess {
    /**
     * Lazily created shared instance; the upload methods keep no per-call state in fields, so
     * every caller works through the same object.
     */
    private static OfflineUpDataProcess sInstance;
    private String mUserId;

    /**
     * The check and the creation both happen under the class lock, so concurrent first callers
     * receive the same instance.
     */
    public static OfflineUpDataProcess getInstance() {
        synchronized (OfflineUpDataProcess.class) {
            if (sInstance == null) {
                sInstance = new OfflineUpDataProcess();
            }
            return sInstance;
        }
    }

    /**
     * For each saved acceptance, parses its acceptInfo JSON and splits the attachment paths into
     * server-hosted and local. If any are local, each is uploaded on its own and the record is not
     * posted here. Otherwise the record is posted at once with only hosted paths, so the callback
     * sees one response per local image or one per record.
     */
    public void UpAcceptanceDatas(List<AcceptanceSaveInfo> acceptanceSaveInfos, String projectPeriodId,final HttpCallback callback){
        for(AcceptanceSaveInfo info:acceptanceSaveInfos) {
            AcceptanceReqInfo reqInfo=  JsonUtils.json2bean(info.getAcceptInfo(),AcceptanceReqInfo.class);
            List<String> upImgList=new ArrayList<String>();
            List<String> webImgList=new ArrayList<String>();
            // A path containing the static server prefix counts as already hosted; any other path
            // is treated as a local file.
            for (String img:reqInfo.getAttachPaths()) {
                   if(img.contains("http://203.0.113.10:100/static/")){
                       webImgList.add(img);
                   }else {
                       upImgList.add(img);
                   }
            }
            // One tag map is built per record and shared by all of its image uploads, so each
            // response carries the record id, the hosted list and the period id.
            Map<String,Object> tapMap=new HashMap<>();
            tapMap.put("tagId",reqInfo.getId());
            tapMap.put("webImgList",webImgList);
            tapMap.put("projectPeriodId",projectPeriodId);
            // Acceptance uploads are tagged "0", while check and repair image uploads elsewhere in
            // this class use "1", which lets a shared callback tell them apart.
            tapMap.put("offLineType","0");
            // upNum is the total count of attachment paths, hosted and local, e.g. two hosted plus
            // three local gives 5.
            final int index=reqInfo.getAttachPaths().size();
            if(upImgList!=null&&upImgList.size()>0) {
                for (String img : upImgList) {
                    tapMap.put("upNum",index);
                    File file = new File(img);
                    final Map<String, File> params = new HashMap<String, File>();
                    // The size test uses integer division, so a 308224-byte file gives 301 and is
                    // compressed in place, while a 307199-byte file gives 299 and is not. A
                    // missing file skips compression but is still attached.
                    if (file.exists() && file.length() / 1024 > 300) {
                        BitmapUtils.compressUpImage(file.getAbsolutePath());
                    }
                    params.put("file", file);
                    // The request is sent asynchronously and the loop does not wait, so several
                    // uploads for one record can be in flight at once.
                    HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                            .setFileParams(params)
                            .setTagMap(tapMap)
                            .setMethodType("FILEUP")
                            .setClz(String.class)
                            .build()
                            .sendAsyncHttpRequest(callback);
                }
            }else {
                // Reached only when no local image remains; the attachment list is rebuilt from
                // hosted paths alone.
                Map<String,String> params=new HashMap<>();
                List<AcceptanceAttach> imgpaths=new ArrayList<>();
                for (String path:reqInfo.getAttachPaths()){
                    if(path.contains("http://203.0.113.10:100/static/")){
                        AcceptanceAttach attach=new AcceptanceAttach();
                        // Stripping the prefix sends a relative path, e.g. the static prefix
                        // followed by "a/b.jpg" becomes "a/b.jpg".
                        String imgpath=path.replace("http://203.0.113.10:100/static/","");
                        attach.setAttachPath(imgpath);
                        imgpaths.add(attach);
                    }
                }
                reqInfo.setAcceptanceAttach(imgpaths);
                // The request is serialized after clearSubmitReqInfo and setAcceptanceAttach, so
                // the JSON reflects both changes.
                reqInfo.clearSubmitReqInfo();
                params.put("params", new Gson().toJson(reqInfo));
                // batchId and projectPeriodId in the tag let the callback identify which batch
                // this response belongs to.
                Map<String,Object> tagparams=new HashMap<>();
                tagparams.put("projectPeriodId",projectPeriodId);
                tagparams.put("batchId",reqInfo.getId());
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceBatch/addAcceptanceInfo")
                        .setParams(params)
                        .setTagMap(tagparams)
                        .setMethodType("POST")
                        .setClz(String.class)
                        .build()
                        .sendAsyncHttpRequest(callback);
            }
        }
    }

    /**
     * Uploads three kinds of pending data for one project period, in this order: check logs with
     * isUpdate "1", assignment records with isUpdate "1", and repair records with offlineOperate
     * "1". The database queries run synchronously on the caller's thread, while the uploads are
     * asynchronous. A SQLException in one query is printed, and the method moves on to the next
     * kind.
     */
    public void UpCheckDatas(String projectPeriodId,final HttpCallback callback){
        // The example object carries the period id and the "1" flag used to select pending rows.
        SafetyCheckLocalInfo safetyCheckLocalInfo=new SafetyCheckLocalInfo();
        safetyCheckLocalInfo.setProjectPeriodId(projectPeriodId);
        safetyCheckLocalInfo.setIsUpdate("1");
        List<SafetyCheckLocalInfo> safetyCheckLocalInfos = null;
        try {
            safetyCheckLocalInfos =SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForMatching(safetyCheckLocalInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list stays null when the query threw and is empty when nothing is pending; both
        // cases skip the upload.
        if(safetyCheckLocalInfos!=null&&safetyCheckLocalInfos.size()>0){
            upCheckInfo(safetyCheckLocalInfos,callback);//检查日志上传
        }

        List<AssignLocalInfo> assignLocalInfos=null;
        AssignLocalInfo assignLocalInfo=new AssignLocalInfo();
        // Assignment and repair rows are matched on their projectId field, which is filled with
        // the period id.
        assignLocalInfo.setProjectId(projectPeriodId);
        assignLocalInfo.setIsUpdate("1");
        try {
            assignLocalInfos=SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForMatching(assignLocalInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(assignLocalInfos!=null&&assignLocalInfos.size()>0){
            upAssignInfo(assignLocalInfos,callback);//下发完善上传
        }
        RepairLocalInfo repairLocalInfo=new RepairLocalInfo();
        repairLocalInfo.setProjectId(projectPeriodId);
        repairLocalInfo.setOfflineOperate("1");
        try {
            // The query and the upload share one try block, so a query failure skips the repair
            // upload entirely.
            List<RepairLocalInfo> repairLocalInfos=SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
            if (repairLocalInfos!=null&&repairLocalInfos.size()>0){
                upRepairInfo(repairLocalInfos,callback);//整改上传
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like UpCheckDatas, but the first kind is score logs, queried and uploaded on a new
     * thread because upScoreInfo blocks on each image upload. Assignments and repairs then
     * continue on the caller's thread alongside that thread, so their responses and the score
     * responses can arrive in any order.
     */
    public void upScoreDatas(String projectPeriodId,final HttpCallback callback){
        // Declared final so the anonymous Runnable below can capture it.
        final SafetyScoreLocalInfo safetyScoreLocalInfo=new SafetyScoreLocalInfo();
        safetyScoreLocalInfo.setProjectPeriodId(projectPeriodId);
        safetyScoreLocalInfo.setIsUpdate("1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This query runs on the background thread, so a SQLException is printed there
                    // and does not stop the assignment and repair uploads that follow.
                    List<SafetyScoreLocalInfo> safetyScoreLocalInfos=SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().queryForMatching(safetyScoreLocalInfo);
                    if(safetyScoreLocalInfos.size()>0){
                        upScoreInfo(safetyScoreLocalInfos,callback);//评分日志上传
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();

        List<AssignLocalInfo> assignLocalInfos=null;
        AssignLocalInfo assignLocalInfo=new AssignLocalInfo();
        assignLocalInfo.setProjectId(projectPeriodId);
        assignLocalInfo.setIsUpdate("1");
        try {
            assignLocalInfos=SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForMatching(assignLocalInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(assignLocalInfos!=null&&assignLocalInfos.size()>0){
            upAssignInfo(assignLocalInfos,callback);//下发完善上传
        }
        RepairLocalInfo repairLocalInfo=new RepairLocalInfo();
        repairLocalInfo.setProjectId(projectPeriodId);
        repairLocalInfo.setOfflineOperate("1");
        try {
            List<RepairLocalInfo> repairLocalInfos=SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
            if (repairLocalInfos!=null&&repairLocalInfos.size()>0){
                upRepairInfo(repairLocalInfos,callback);//整改上传
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each log flagged "1", parses checkSubmitInfo into a PatrolDetailInfo. Every problem with
     * pending images has those images uploaded with a tag describing the problem. The whole record
     * is posted here only when no attachment needs uploading.
     */
    public void upCheckInfo(List<SafetyCheckLocalInfo> safetyCheckLocalInfos,final HttpCallback callback){
        for(SafetyCheckLocalInfo info:safetyCheckLocalInfos){
            if(info.getIsUpdate().equals("1")){
                PatrolDetailInfo reqInfo=JsonUtils.json2bean(info.getCheckSubmitInfo(),PatrolDetailInfo.class);
                List<LiveProblem> liveProblems=reqInfo.getProblemList();
                int attachsNum=0;
                if(liveProblems!=null&&liveProblems.size()>0){
                    // attachsNum counts problems, not images. For example, problem A has two local
                    // images, B has only hosted images and C has one local image, which gives 2.
                    attachsNum=getAttachListNum(liveProblems);
                    if(attachsNum>0){
                        for (LiveProblem probelm:liveProblems){
                            if(isNeedUpProblemImg(probelm)){
                                TLog.log("probelm.getAttachList:"+probelm.getAttachList().size());
                                Map<String, Object> tagMap = new HashMap<String, Object>();
                                tagMap.put("tagId", reqInfo.getId());
                                tagMap.put("projectPeriodId", reqInfo.getProjectId());
                                tagMap.put("offLineType", "1");
                                tagMap.put("checkType", "check");
                                // The tag carries the LiveProblem object itself and probelmSize,
                                // the count of problems with pending images, for use by the
                                // callback.
                                tagMap.put("probelm", probelm);
                                tagMap.put("probelmSize", attachsNum);
                                List<String> upImgList=new ArrayList<String>();
                                for(AttachPic  pic:probelm.getAttachList()){
                                   // An image is skipped when the problem has a non-empty id and
                                   // the path is hosted or contains that id; a problem without an
                                   // id uploads all of its images.
                                   if(!StringUtils.isEmpty(probelm.getId())&&(pic.getAttachPath().contains("http://203.0.113.10:100/static/")||pic.getAttachPath().contains(probelm.getId()))){
                                    }else {
                                       upImgList.add(pic.getAttachPath());
                                    }
                                }
                                TLog.log("upImgList:"+probelm.getAttachList().size());
                                UpCheckProbelmImg(upImgList,tagMap,callback);
                            }
                        }
                    }
                }
                // attachsNum is 0 when there are no problems or every attachment is already
                // hosted; the full PatrolDetailInfo is then posted, tagged with checkId.
                if(attachsNum==0){
                    Map<String,String> params=new HashMap<>();
                    params.put("params", new Gson().toJson(reqInfo));
                    Map<String,Object> tagparams=new HashMap<>();
                    tagparams.put("projectPeriodId",reqInfo.getProjectId());
                    tagparams.put("checkId",reqInfo.getId());
                           HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceRecord")
                                   .setParams(params)
                                   .setTagMap(tagparams)
                                   .setMethodType("POST")
                                   .setClz(String.class)
                                   .build()
                                   .sendAsyncHttpRequest(callback);
                }
            }
        }
    }

    /**
     * Blocks while uploading. For each score log flagged "1", it walks tables, then items, then
     * attachment paths. Each existing local file is compressed if large, uploaded synchronously,
     * and replaced by the string the server returns. Paths without a file are kept, and empty
     * strings are dropped. The record is posted asynchronously only while upPic is true, and upPic
     * is also the return value.
     */
    public boolean upScoreInfo(List<SafetyScoreLocalInfo> safetyScoreLocalInfos,final HttpCallback callback){
        boolean upPic=true;
        for(SafetyScoreLocalInfo info:safetyScoreLocalInfos){
            if(info.getIsUpdate().equals("1")){
                ScoreRequestEntity reqInfo=JsonUtils.json2bean(info.getScoreSubmitInfo(),ScoreRequestEntity.class);
                if (reqInfo.getUserTableList() != null) {
                    for (TableRequestEntity tableRequestEntity : reqInfo.getUserTableList()) {
                        if (tableRequestEntity.getItemList() != null) {
                            for (TableItemRequestEntity tableItemRequestEntity : tableRequestEntity.getItemList()) {
                                List<String> attachList = tableItemRequestEntity.getAttachList();
                                // Items without attachments keep their lists unchanged.
                                if(attachList==null||attachList.size()==0){
                                }else {
                                    List<String> upAttachList=new ArrayList<String>();
                                    for (String attach : attachList) {
                                        // Empty path strings are neither uploaded nor copied into
                                        // upAttachList.
                                        if (!StringUtils.isEmpty(attach)) {
                                            File file=new File(attach);
                                            if (file.exists()) {
                                                final Map<String, File> params = new HashMap<String, File>();
                                                if (file.exists() && file.length() / 1024 > 300) {
                                                    BitmapUtils.compressUpImage(file.getAbsolutePath());
                                                }
                                                params.put("file", file);
                                                ServerResponse serverResponse=HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                                                        .setFileParams(params)
                                                        .setMethodType("FILEUP")
                                                        .setClz(String.class)
                                                        .build()
                                                        .sendSyncHttpRequest();
                                                // A status other than 0 marks the upload as failed
                                                // and stops the loop over this item's attachments.
                                                if(serverResponse.getStatus()!=0){
                                                        upPic=false;
                                                        break;
                                                 }else {
                                                    // On success, the result string from the server is
                                                    // stored in place of the local path.
                                                    String img=(String) serverResponse.getResult();
                                                    upAttachList.add(img);
                                                }
                                            } else {
                                                // A path with no local file, such as an already
                                                // hosted one, is kept as it is.
                                                upAttachList.add(attach);
                                            }
                                        }
                                        tableItemRequestEntity.setAttachList(upAttachList);
                                    }
                                }
                            }
                        }
                    }
                }
                // The record is posted only when upPic is still true, and it is tagged with
                // scoreId and the log's period id.
                if(upPic){
                Map<String,String> params=new HashMap<>();
                params.put("params", new Gson().toJson(reqInfo));
                Map<String,Object> tagparams=new HashMap<>();
                tagparams.put("projectPeriodId",info.getProjectPeriodId());
                tagparams.put("scoreId",reqInfo.getId());
                   HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/addAcceptanceScoreRecord")
                            .setParams(params)
                            .setTagMap(tagparams)
                            .setMethodType("POST")
                            .setClz(String.class)
                            .build()
                            .sendAsyncHttpRequest(callback);
                  }
           }
        }
        return upPic;
    }

    /**
     * Parses each stored RepairEntity and branches on its reform status. Status "39" posts the
     * check suggestion and result to checkReform. Status "37" or "38" uploads any local reform
     * pictures, or, if there are none, posts the execution data to reformProblem. Any other status
     * is skipped.
     */
    public void upRepairInfo(List<RepairLocalInfo> repairLocalInfos,final HttpCallback callback){
        for(RepairLocalInfo info:repairLocalInfos){
            RepairEntity entity=JsonUtils.json2bean(info.getRepairLoacalInfo(),RepairEntity.class);
            // repairReqInfo is sent only in the "39" branch.
            RepairReqInfo repairReqInfo=new RepairReqInfo();
            repairReqInfo.setId(entity.getId());
            repairReqInfo.setReformCheckSuggestion(entity.getReformCheckSuggestion());
            repairReqInfo.setReformCheckResult(entity.getCheckResult());
            if(entity.getReformStatus().equals("39")){
                Map<String,Object> tagMap=new HashMap<>();
                tagMap.put("repairId",entity.getId());
                tagMap.put("projectPeriodId",entity.getProjectId());
                Map<String,String> params=new HashMap<>();
                params.put("params", new Gson().toJson(repairReqInfo));
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/checkReform")
                            .setParams(params)
                            .setTagMap(tagMap)
                            .setMethodType("POST")
                            .setClz(String.class)
                            .build()
                            .sendAsyncHttpRequest(callback);
             }else if(entity.getReformStatus().equals("37")||entity.getReformStatus().equals("38")){
                Map<String, Object> tagMap = new HashMap<String, Object>();
                tagMap.put("tagId", entity.getId());
                tagMap.put("projectPeriodId", entity.getProjectId());
                tagMap.put("offLineType", "1");
                // Uses the same tag keys as check-problem images, with checkType "repair" so the
                // shared callback can tell the two apart.
                tagMap.put("checkType", "repair");
               List<String> upImgList=new ArrayList<String>();
               for(AttachPic pic:entity.getReformPicList()){
                   // Only non-hosted paths are uploaded; unlike check problems, there is no test
                   // against the problem id.
                   if(!pic.getAttachPath().contains("http://203.0.113.10:100/static/")){
                         upImgList.add(pic.getAttachPath());
                    }
               }
               if(upImgList!=null&&upImgList.size()>0){
                   UpCheckProbelmImg(upImgList,tagMap,callback);
               }else {
                   try {
                       // Reloads the stored row by project, problem id and flag and uses the first
                       // match. An empty result throws IndexOutOfBoundsException, which the
                       // SQLException handler does not catch.
                       RepairLocalInfo repairLocalInfo=new RepairLocalInfo();
                       repairLocalInfo.setProjectId(entity.getProjectId());
                       repairLocalInfo.setReformProblemId(entity.getId());
                       repairLocalInfo.setOfflineOperate("1");
                       List<RepairLocalInfo> repairLocalInfoList=SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
                              RepairLocalInfo repairInfo=repairLocalInfoList.get(0);
                              RepairEntity repairEntity=JsonUtils.json2bean(repairInfo.getRepairLoacalInfo(),RepairEntity.class);
                              repairInfo.setRepairLoacalInfo(JsonUtils.bean2Json(repairEntity));
                              // The row is re-serialized and saved with insertOrUpdate before the
                              // request is sent.
                              SimpleDao.Factory.create(RepairLocalInfo.class).insertOrUpdate(repairInfo);
                       RepairReqInfo reqEntity=new RepairReqInfo();
                       reqEntity.setId(repairEntity.getId());
                       reqEntity.setReformExecuteRemark(repairEntity.getReformExecuteRemark());
                       reqEntity.setReformStatus(repairEntity.getReformStatus());
                       // offlineType overrides the status that is sent: "1" sends "38", "2" sends
                       // "39", and anything else keeps the stored status. For example, a stored
                       // "37" with offlineType "2" is sent as "39".
                       String offlineType = repairEntity.getOfflineType();
                       if (offlineType != null) {
                           if (StringUtils.equals(offlineType, "1")) {
                               reqEntity.setReformStatus("38");
                           } else if (StringUtils.equals(offlineType, "2")) {
                               reqEntity.setReformStatus("39");
                           }
                       }
                       // The pictures sent come from getReformPicArray, not from the
                       // getReformPicList used above to find local files.
                       reqEntity.setReformPicList(repairEntity.getReformPicArray());
                       Map<String, String> params = new HashMap<String, String>();
                       params.put("params", new Gson().toJson(reqEntity));
                       Map<String, Object> tagparams = new HashMap<String, Object>();
                       tagparams.put("projectPeriodId", entity.getProjectId());
                       tagparams.put("repairId", reqEntity.getId());
                              HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/reformProblem")
                                      .setParams(params)
                                      .setTagMap(tagparams)
                                      .setMethodType("POST")
                                      .setClz(String.class)
                                      .build()
                                      .sendAsyncHttpRequest(callback);

                   } catch (SQLException e) {
                       e.printStackTrace();
                   }
               }
            }
        }

    }


    /**
     * Sends one asynchronous POST per assignment. The stored JSON string is passed unchanged as
     * the params, and perfectStatus goes into the tag as flag. No images are involved.
     */
    public static void  upAssignInfo(List<AssignLocalInfo> assignLocalInfos,final HttpCallback callback){
        for(AssignLocalInfo info:assignLocalInfos){
            Map<String,String> params=new HashMap<>();
            params.put("params", info.getAssignLoacalInfo());
            Map<String,Object> tagparams=new HashMap<>();
            tagparams.put("projectPeriodId",info.getProjectId());
            tagparams.put("assignId",info.getAssignProblemId());
            tagparams.put("flag",info.getPerfectStatus());
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyReformOrderInfo/perfectOrder")
                    .setParams(params)
                    .setTagMap(tagparams)
                    .setMethodType("POST")
                    .setClz(String.class)
                    .build()
                    .sendAsyncHttpRequest(callback);

        }
    }



    /**
     * Returns the number of problems with at least one pending attachment. The break after the
     * first pending image means each problem adds at most 1, and null or empty lists add 0.
     */
    public static int getAttachListNum(List<LiveProblem> liveProblems){
        int num=0;
        for (LiveProblem problem:liveProblems){
           if(problem.getAttachList()!=null&&problem.getAttachList().size()>0){
               for(AttachPic  pic:problem.getAttachList()){
                       // An attachment counts as uploaded when the problem has an id and the path
                       // is on the server or contains that id, matching the filter in upCheckInfo.
                       if(!StringUtils.isEmpty(problem.getId())&&(pic.getAttachPath().contains("http://203.0.113.10:100/static/")||pic.getAttachPath().contains(problem.getId()))){
                       }else {
                           num++;
                           break;
                       }
               }
           }
       }
       return num;
    }

    /**
     * Applies the same pending test as getAttachListNum to a single problem. It returns true on
     * the first pending attachment and false for a null or empty list or when every attachment is
     * skipped.
     */
    public static boolean isNeedUpProblemImg(LiveProblem problem){
        boolean need=false;
        if(problem.getAttachList()!=null&&problem.getAttachList().size()>0){
                    for(AttachPic  pic:problem.getAttachList()){
                       if(!StringUtils.isEmpty(problem.getId())&&(pic.getAttachPath().contains("http://203.0.113.10:100/static/")||pic.getAttachPath().contains(problem.getId()))){
                        }else {
                           need=true;
                           break;
                        }
                    }
            }
     return  need;
      }


    /**
     * Sends each path as its own asynchronous FILEUP request, compressing files over 300 KB in
     * place first. A null list sends nothing, and a missing file is still attached.
     */
    public static void UpCheckProbelmImg(List<String> upImgList,Map<String, Object> tagMap,final HttpCallback callback){
        if(upImgList!=null) {
            for (String img : upImgList) {
                File file = new File(img);
                final Map<String, File> params = new HashMap<String, File>();
                if (file.exists() && file.length() / 1024 > 300) {
                    BitmapUtils.compressUpImage(file.getAbsolutePath());
                }
                params.put("file", file);
                // Every request gets the same tagMap object, so the callback receives identical
                // tags for all images of one record.
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                        .setFileParams(params)
                        .setTagMap(tagMap)
                        .setMethodType("FILEUP")
                        .setClz(String.class)
                        .build()
                        .sendAsyncHttpRequest(callback);
            }
        }
    }
}
