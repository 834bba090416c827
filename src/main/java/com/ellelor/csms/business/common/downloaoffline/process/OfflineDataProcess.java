/*
 * Turns one project period's downloaded offline package, given as JSON, into local database rows
 * and cached image files, choosing one of three paths by module id. Each path parses the JSON with
 * JsonUtils, then re-parses each nested list through Gson into typed entities. Every attachment's
 * server-relative path is rewritten to a local file under ConfigPath.downLoadPath, and any missing
 * file is fetched synchronously by getImage. Records and per-period lists are then written with
 * SimpleDao.insertOrUpdate, carrying over the id of a row found by key. The inspection and scoring
 * paths store the current user id in mUserId before calling the shared helpers, which read that
 * field; dataProcess is synchronized, so runs on this singleton do not overlap.
 */
package com.ellelor.csms.business.common.downloaoffline.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.CommUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.config.ConfigPath;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptOffLineData;
import com.ellelor.csms.model.entity.offline.safetyaccept.CompanyInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.model.entity.offline.safetyaccept.TeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckOffLineData;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectRegion;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectTree;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.OrderUser;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.ScoreOffLineData;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.csms.model.entity.score.TableLarItemEntity;
import com.ellelor.csms.model.entity.score.TableMidItemEntity;
import com.ellelor.csms.model.entity.score.TableSmaItemEntity;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton whose state is a lazily built HTTP client and the user id of the current inspection or
 * scoring run, both kept across calls.
 */
public class OfflineDataProcess {

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static OfflineDataProcess sInstance;
    /**
     * Built on the first getImage call that passes the path check and reused by every later
     * download.
     */
    private OkHttpClient client;
    /**
     * Written at the start of the inspection and scoring paths and read by the assign, repair and
     * project-tree helpers and by isProblemExistLocat. The acceptance path reads the user id into
     * a local variable and leaves this field as it was.
     */
    private String mUserId;

    /**
     * The lock on the class object makes racing threads see a single instance, because the null
     * check and the assignment happen under the same lock.
     */
    public static OfflineDataProcess getInstance() {
        synchronized (OfflineDataProcess.class) {
            if (sInstance == null) {
                sInstance = new OfflineDataProcess();
            }
            return sInstance;
        }
    }

    /**
     * Handler meant for an asynchronous OkHttp call whose request tag is the full local
     * destination path. Failures are dropped. A response is saved only when it decodes to a bitmap
     * and the tag resolves inside the download directory.
     */
    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The tag was set by Request.Builder.tag in getImage, so it is the same local path
            // string that was written into the attachment.
            String tag = (String) response.request().tag();
            byte[] Picture_bt = response.body().bytes();
            // decodeByteArray returns null for bytes that are not a decodable image, such as an
            // error page, and in that case nothing is written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
            if (bitmap != null && isInDownloadDir(tag)) {
                // Splits the tag at its last separator into folder and file name. For example, a
                // tag of root/P1/sub/b.jpg is saved as b.jpg inside root/P1/sub.
                CommUtil.getInstance().saveBitmap(bitmap, tag.substring(0, tag.lastIndexOf(File.separator)), tag.substring(tag.lastIndexOf(File.separator) + 1, tag.length()));
            }
        }
    };

    /**
     * Returns true only when path, after canonicalization, lies under the canonical download
     * directory. Canonical form resolves "." and ".." and symbolic links, so a tag built from a
     * period name such as P1/../../x resolves outside the base and returns false.
     */
    private static boolean isInDownloadDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(ConfigPath.downLoadPath).getCanonicalPath();
            // The trailing separator stops a sibling folder that shares a prefix from matching.
            // For example, with base /data/dl/, the path /data/dl2/a.jpg does not start with
            // /data/dl/ and is rejected.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            // getCanonicalPath can fail on an unresolvable path, and such a path is treated as
            // outside the directory.
            return false;
        }
    }

    /**
     * Downloads one image on the calling thread and blocks until the body is read, so a period's
     * images are fetched one after another while dataProcess holds its lock. A tag outside the
     * download directory means no request is made. On an IOException the stack trace is printed
     * and no file is written. The attachment still points at the missing local file, and the next
     * run downloads it again because its file.exists check fails.
     */
    private void getImage(String imgurl, String tag, Callback callback) {
        if (!isInDownloadDir(tag)) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient();//创建OKHttpClient的实例
        }
        // The tag carries the destination path on the request, which is how the callback recovers
        // it from response.request().
        Request request = new Request.Builder().url(imgurl).tag(tag).build();
        try {
            // execute() runs the call synchronously. The bytes are decoded and saved here, not in
            // the callback.
            Response response = client.newCall(request).execute();
            byte[] Picture_bt = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
            if (bitmap != null) {
                // Same folder and file-name split as in the callback. The tag was already checked
                // against the download directory at the top of this method.
                CommUtil.getInstance().saveBitmap(bitmap, tag.substring(0, tag.lastIndexOf(File.separator)), tag.substring(tag.lastIndexOf(File.separator) + 1, tag.length()));
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    /**
     * Selects the module path: 0 for acceptance, 1 for inspection, 2 for scoring. The values are
     * exclusive, so at most one path runs, and any other id stores nothing. Because the method is
     * synchronized, a second call waits until the first has finished all its downloads and writes.
     */
    public synchronized void dataProcess(OfflinePeriodInfo periodBean, String json, int moduleId) {
        if (moduleId == 0) {//离线验收项目
            acceptdataOfflineProcess(periodBean, json);
        }
        if (moduleId == 1) {//离线巡检项目
            checkdataOfflineProcess(periodBean, json);
        }
        if (moduleId == 2) {//离线评分项目
            scoredataOfflineProcess(periodBean, json);
        }
    }

    /**
     * Acceptance path. It is the only path that uses a local user id instead of mUserId. Every
     * write, including the company, team and signer rows, happens only when the acceptance list is
     * non-null, so a package without that list leaves all acceptance tables untouched.
     */
    private void acceptdataOfflineProcess(OfflinePeriodInfo periodBean, String json) {
        AcceptOffLineData acceptOffLineData = JsonUtils.json2bean(json, AcceptOffLineData.class);
//先处理离线列表数据，得到所有的图片地址循环下载
        String userId = SharedPreferencesManager.getString("user_id");
        // Logs the whole acceptance list as JSON before it is converted.
        TLog.log("BufferedReader=" + JsonUtils.bean2Json(acceptOffLineData.getAcceptanceList()));
        if (acceptOffLineData.getAcceptanceList() != null) {
            Gson gson = new Gson();
            // Serializing the loosely typed list and parsing it back with a TypeToken yields real
            // SafetyAcceptFormInfo objects whose nested attachment and signer lists can be walked
            // and changed.
            List<SafetyAcceptFormInfo> acceptList = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getAcceptanceList()), new com.google.gson.reflect.TypeToken<List<SafetyAcceptFormInfo>>() {
            }.getType());

            for (SafetyAcceptFormInfo onlineAccept : acceptList) {
                for (AcceptanceAttach attach : onlineAccept.getAcceptanceAttach()) {
                    if (!StringUtils.isEmpty(attach.getAttachPath())) {
                        // The relative attach path is appended to the server's static-file base to
                        // form the download URL.
                        String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                        // Acceptance images share one fixed subfolder per period, with no
                        // per-record folder. Two attachments whose paths end in the same file name
                        // therefore map to the same local file, and only the first one is
                        // downloaded.
                        String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u9a8c\u6536\u56fe\u7247" + File.separator;
                        // The file name is whatever follows the last '/'. For example, an attach
                        // path of x/y/b.jpg gives b.jpg, and the tag becomes downLoadPath + period
                        // name + separator + folder + separator + b.jpg.
                        String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                        tag = tag + imgname;
                        // From here on the saved JSON points at the local file, while
                        // saveAttachPath keeps the full remote URL for later use.
                        attach.setAttachPath(tag);//把路径的值改为本地下载路径，
                        attach.setSaveAttachPath(imgurl);
                        File file = new File(tag);
                        // Checking for the file first lets a repeated download of the same period
                        // skip images it already holds.
                        if (!file.exists()) {//不存在才下载
                            getImage(imgurl, tag, callback);
                        }
                    }
                }
                //移除选择人签名
                for (SelectedSignInfo user : onlineAccept.getSelectedSignList()) {
                    // Every selected signer with a non-empty image has it set to null, so the
                    // cached acceptance JSON holds no signature image data.
                    if (!StringUtils.isEmpty(user.getImg())) {
                        user.setImg(null);
                    }
                }
                //保存原始的签名人列表
                if (onlineAccept.getSelectedSignList() != null) {
                    // Runs after the images are cleared, so the saved old-persons list also has no
                    // signature images.
                    onlineAccept.setOldPersons(onlineAccept.getSelectedSignList());
                }
//验收列表存缓存
                try {
                    // One SafetyAcceptInfo row per acceptance batch. The whole form, including the
                    // rewritten local image paths, is stored as JSON.
                    SafetyAcceptInfo acceptInfo = new SafetyAcceptInfo();
                    acceptInfo.setUserId(userId);
                    acceptInfo.setBatchStatusId(onlineAccept.getBatchStatusId());
                    acceptInfo.setBatchId(onlineAccept.getId());
                    acceptInfo.setAcceptInfo(JsonUtils.bean2Json(onlineAccept));
                    //通过批次ID判断该安全验收信息是否已经存在
                    List<SafetyAcceptInfo> acceptInfos = SimpleDao.Factory.create(SafetyAcceptInfo.class).getDao().queryForEq("batchId", onlineAccept.getId());
                    if (acceptInfos != null && acceptInfos.size() != 0) {
                        acceptInfo.setId(acceptInfos.get(0).getId());
                    }
                    SimpleDao.Factory.create(SafetyAcceptInfo.class).insertOrUpdate(acceptInfo);

                } catch (SQLException e) {
                    // A database error stops the loop, so later batches are neither stored nor
                    // have their images downloaded. The company, team and signer rows below are
                    // still written.
                    break;
                }
            }
            // One company row per project period, found by projectPeriodId.
            CompanyInfo companyInfo = new CompanyInfo();
            try {
                List<CompanyInfo> tempInfos = SimpleDao.Factory.create(CompanyInfo.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (tempInfos != null && tempInfos.size() != 0) {
                    companyInfo.setId(tempInfos.get(0).getId());
                }
                companyInfo.setProjectPeriodId(periodBean.getId());
                // If the lookup throws, the period id and company JSON are never set, yet the row
                // is still passed to insertOrUpdate below.
                companyInfo.setCompanyInfo(JsonUtils.bean2Json(acceptOffLineData.getCompanyList()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
//班组信息列表存缓存
            TeamInfo teamInfo = new TeamInfo();
            try {
                List<TeamInfo> tempInfos = SimpleDao.Factory.create(TeamInfo.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (tempInfos != null && tempInfos.size() != 0) {
                    teamInfo.setId(tempInfos.get(0).getId());
                }
                teamInfo.setProjectPeriodId(periodBean.getId());
                teamInfo.setTeamInfo(JsonUtils.bean2Json(acceptOffLineData.getTeamList()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Both upserts run only after both lookups, so a failed lookup does not stop the other
            // table from being written.
            SimpleDao.Factory.create(CompanyInfo.class).insertOrUpdate(companyInfo);
            SimpleDao.Factory.create(TeamInfo.class).insertOrUpdate(teamInfo);
//签名人的信息列表存缓存
            List<PersonInfoEntity> personInfos = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getUserList()), new com.google.gson.reflect.TypeToken<List<PersonInfoEntity>>() {
            }.getType());
            for (PersonInfoEntity personInfoEntity : personInfos) {
                if (!StringUtils.isEmpty(personInfoEntity.getImg())) {
                    personInfoEntity.setImg(null);
                }
            }
            // One SignUser row per period holds the stripped user list as JSON. The inspection and
            // scoring paths write the same table with the same key, so the last module downloaded
            // for a period decides its contents.
            SignUser signUser = new SignUser();
            signUser.setProjectPeriodId(periodBean.getId());
            signUser.setSignUserInfo(JsonUtils.bean2Json(personInfos));
            try {
                List<SignUser> signUsers = SimpleDao.Factory.create(SignUser.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (signUsers != null && signUsers.size() != 0) {
                    signUser.setId(signUsers.get(0).getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(SignUser.class).insertOrUpdate(signUser);
        }
    }

    /**
     * Inspection path. Each check record's problem images are downloaded into per-problem folders.
     * The record is then merged with any existing local row, so offline work survives a fresh
     * download, and the per-period lists and shared helpers run with type "0".
     */
    private void checkdataOfflineProcess(OfflinePeriodInfo periodBean, String json) {
        CheckOffLineData offlineData = JsonUtils.json2bean(json, CheckOffLineData.class);
//先处理离线列表数据，得到所有的图片地址循环下载
        mUserId = SharedPreferencesManager.getString("user_id");
        Gson gson = new Gson();
        // The inspection list comes from the acceptance result. The repair problem list, team
        // list, assign list and project tree come from the repair result, and each is re-parsed
        // through Gson into its typed entity.
        List<PatrolDetailInfo> acceptanceList = gson.fromJson(JsonUtils.bean2Json(offlineData.getAcceptanceResult().getAcceptanceList()), new com.google.gson.reflect.TypeToken<List<PatrolDetailInfo>>() {
        }.getType());
        List<RepairEntity> reformProblemList = gson.fromJson(JsonUtils.bean2Json(offlineData.getRepairResult().getReformProblemList()), new com.google.gson.reflect.TypeToken<List<RepairEntity>>() {
        }.getType());
        List<PatrolTeamEntity> teamList = gson.fromJson(JsonUtils.bean2Json(offlineData.getRepairResult().getTeamUserList()), new com.google.gson.reflect.TypeToken<List<PatrolTeamEntity>>() {
        }.getType());
        List<AssignEntity> assignProblemList = gson.fromJson(JsonUtils.bean2Json(offlineData.getRepairResult().getNeedPerfectOrderList()), new com.google.gson.reflect.TypeToken<List<AssignEntity>>() {
        }.getType());
        List<ProjectTreeMultiInfo> projectTrees = gson.fromJson(JsonUtils.bean2Json(offlineData.getRepairResult().getProjectTree()), new com.google.gson.reflect.TypeToken<List<ProjectTreeMultiInfo>>() {
        }.getType());
        // Logs the four repair-side lists before they are processed.
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(reformProblemList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(teamList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(assignProblemList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(projectTrees));
        //巡检附件图片解析
        for (PatrolDetailInfo onlineInfo : acceptanceList) {
            // Only check records that have a reform order contribute images. The database step
            // below runs for every record regardless.
            if (onlineInfo.getReformOrder() != null) {
                List<LiveProblem> problemList = onlineInfo.getReformOrder().getProblemList();
                if (problemList != null && problemList.size() > 0) {
                    for (LiveProblem problem : problemList) {
                        List<AttachPic> attachs = problem.getAttachList();
                        if (attachs != null && attachs.size() != 0) {
                            for (AttachPic attach : attachs) {//列表刷新时，要把云平台的图片网络地址保存下来；
                                if (!StringUtils.isEmpty(attach.getAttachPath())) {
                                    String webPic = attach.getAttachPath();
                                    // The original relative path goes into attachArray before
                                    // attachPath is rewritten, so the record keeps both the server
                                    // path and the local file path.
                                    problem.getAttachArray().add(webPic);
                                    String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                                    // Images are grouped by problem id. For example, problem 7
                                    // with image b.jpg is saved as downLoadPath + period name +
                                    // separator + folder + separator + 7 + separator + b.jpg,
                                    // which keeps same-named images of different problems apart.
                                    String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u5de1\u68c0\u56fe\u7247" + File.separator + problem.getId() + File.separator;
                                    String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                    tag = tag + imgname;
                                    attach.setAttachPath(tag);//把路径的值改为本地下载路径，
                                    File file = new File(tag);
                                    if (!file.exists()) {//不存在才下载
                                        getImage(imgurl, tag, callback);
                                    }
                                }
                            }
                        }
                    }
                }

            }

//巡检列表存缓存，缓存时与本地数据合并

            try {
                // An existing local row is looked up by the server's check id. A match switches
                // this record from a plain insert to a merge.
                List<SafetyCheckLocalInfo> tempInfos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().queryForEq("checkId", onlineInfo.getId());
                SafetyCheckLocalInfo checkInfo = new SafetyCheckLocalInfo();
                if (tempInfos != null && tempInfos.size() > 0) {
                    checkInfo.setId(tempInfos.get(0).getId());
                    //判断一下problemList里是否有相同的id,有用本地的，没有用云端的
                    PatrolDetailInfo detailInfo = JsonUtils.json2bean(tempInfos.get(0).getCheckInfo(), PatrolDetailInfo.class);
                    if (onlineInfo.getReformOrder() != null) {
                        if (onlineInfo.getReformOrder().getProblemList() != null) {
                            for (LiveProblem repairLocalEntity : onlineInfo.getReformOrder().getProblemList()) {
                                // Server problems whose id is missing from the local list are
                                // appended to it, and the local list then replaces the server
                                // list. For example, local [A, B] and server [B, C] give [A, B,
                                // C]: the local B wins over the server's B, and A stays even
                                // though the server no longer sends it.
                                boolean isExistLocatList = isProblemExistLocat(repairLocalEntity, detailInfo.getReformOrder().getProblemList());
                                //判断确定整改信息，要用本地的待确认问题列表
                                if (!isExistLocatList) {
                                    List<LiveProblem> listLocat = detailInfo.getReformOrder().getProblemList();
                                    listLocat.add(repairLocalEntity);
                                }
                            }
                            //添加完本地丢失问题单后，把本地新数据替换服务器数据，显示处理中新数据
                            onlineInfo.getReformOrder().setProblemList(detailInfo.getReformOrder().getProblemList());
                        }
                    }
                    // Only when the current user created the check are the local remark, reform
                    // standards and start time copied over the server values. Other users' records
                    // keep the server versions.
                    if (mUserId.equals(onlineInfo.getCheckCreateUserId())) {
                        //整改相关记录
                        onlineInfo.setRemark(detailInfo.getRemark());
                        onlineInfo.setReformStandards(detailInfo.getReformStandards());
                        //时间
                        onlineInfo.setCheckBeginTime(detailInfo.getCheckBeginTime());
                    }
                    // An existing row keeps its local update flag and both statuses, so a download
                    // does not overwrite offline work. The pending submit info is reset to an empty
                    // string in both branches.
                    checkInfo.setIsUpdate(tempInfos.get(0).getIsUpdate());
                    checkInfo.setCheckStatusId(tempInfos.get(0).getCheckStatusId());
                    checkInfo.setOldCheckStatusId(tempInfos.get(0).getOldCheckStatusId());
                    checkInfo.setCheckSubmitInfo("");
                } else {
                    // A new row starts as not locally updated, with both status fields set to the
                    // server's acceptance status.
                    checkInfo.setIsUpdate("0");
                    checkInfo.setCheckSubmitInfo("");
                    checkInfo.setCheckStatusId(onlineInfo.getAcceptanceStatusId());
                    //当下载数据时，本地的巡检状态值和服务器的巡检状态值保持一致
                    checkInfo.setOldCheckStatusId(onlineInfo.getAcceptanceStatusId());
                }
                // These fields are written in both branches. The check JSON is the server record
                // after the merge above, with local image paths.
                checkInfo.setCheckId(onlineInfo.getId());
                checkInfo.setCheckUserId(onlineInfo.getCheckCreateUserId());
                checkInfo.setUserId(mUserId);
                checkInfo.setProjectPeriodId(periodBean.getId());
                checkInfo.setCheckInfo(JsonUtils.bean2Json(onlineInfo));
                SimpleDao.Factory.create(SafetyCheckLocalInfo.class).insertOrUpdate(checkInfo);
            } catch (SQLException e) {
                // A database error stops the loop over check records. The per-period tables and
                // helper calls after the loop still run.
                break;
            }

        }
            // One CheckContent row per period holds the inspection table tree as JSON.
            CheckContent checkContent = new CheckContent();
            try {
                List<CheckContent> tempInfos = SimpleDao.Factory.create(CheckContent.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (tempInfos != null && tempInfos.size() != 0) {
                    checkContent.setId(tempInfos.get(0).getId());
                }
                checkContent.setProjectPeriodId(periodBean.getId());
                checkContent.setCheckContentTree(JsonUtils.bean2Json(offlineData.getAcceptanceResult().getTableTree()));

            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(CheckContent.class).insertOrUpdate(checkContent);
//班组信息列表存缓存
            CheckTeamInfo checkTeamInfo = new CheckTeamInfo();
            try {
                List<CheckTeamInfo> tempInfos = SimpleDao.Factory.create(CheckTeamInfo.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (tempInfos != null && tempInfos.size() != 0) {
                    checkTeamInfo.setId(tempInfos.get(0).getId());
                }
                checkTeamInfo.setProjectPeriodId(periodBean.getId());
                checkTeamInfo.setTeamInfo(JsonUtils.bean2Json(offlineData.getAcceptanceResult().getTeamUserList()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(CheckTeamInfo.class).insertOrUpdate(checkTeamInfo);

//签名人的信息列表存缓存
            List<PersonInfoEntity> personInfos = gson.fromJson(JsonUtils.bean2Json(offlineData.getAcceptanceResult().getUserList()), new com.google.gson.reflect.TypeToken<List<PersonInfoEntity>>() {
            }.getType());
            for (PersonInfoEntity personInfoEntity : personInfos) {
                if (!StringUtils.isEmpty(personInfoEntity.getImg())) {
                    personInfoEntity.setImg(null);
                }
            }
            SignUser signUser = new SignUser();
            signUser.setProjectPeriodId(periodBean.getId());
            signUser.setSignUserInfo(JsonUtils.bean2Json(personInfos));
            try {
                List<SignUser> signUsers = SimpleDao.Factory.create(SignUser.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (signUsers != null && signUsers.size() != 0) {
                    signUser.setId(signUsers.get(0).getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(SignUser.class).insertOrUpdate(signUser);

            //楼栋信息列表存缓存
            List<Building> buildings = gson.fromJson(JsonUtils.bean2Json(offlineData.getAcceptanceResult().getProjectRegionTree()), new com.google.gson.reflect.TypeToken<List<Building>>() {
            }.getType());
            ProjectRegion projectRegion = new ProjectRegion();
            projectRegion.setProjectPeriodId(periodBean.getId());
            projectRegion.setProjectRegion(JsonUtils.bean2Json(buildings));
            try {
                List<ProjectRegion> projectRegions = SimpleDao.Factory.create(ProjectRegion.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (projectRegions != null && projectRegions.size() != 0) {
                    projectRegion.setId(projectRegions.get(0).getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(ProjectRegion.class).insertOrUpdate(projectRegion);
        // Type "0" marks these assign and repair rows as inspection data; the scoring path passes
        // "1". The helpers run last and read the mUserId set at the start.
        createAssginListTable(periodBean, assignProblemList, "0");
        createRepairTeamTable(periodBean, teamList);
        createRepairListTable(periodBean, reformProblemList, "0");
        createProjectTreeTable(periodBean, projectTrees);
    }

    /**
     * 分数表的数据处理
     */
    private void scoredataOfflineProcess(OfflinePeriodInfo periodBean, String json) {
        // Scoring path. It walks each score table through three item levels to download attachment
        // images per small item, then stores each table. Existing rows keep their update flag and
        // status but take the server's content, with no merge of local edits.
        ScoreOffLineData acceptOffLineData = JsonUtils.json2bean(json, ScoreOffLineData.class);
//先处理离线列表数据，得到所有的图片地址循环下载
        mUserId = SharedPreferencesManager.getString("user_id");
        Gson gson = new Gson();
        List<TableEntity> acceptanceList = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getAcceptanceResult().getAcceptanceList()), new com.google.gson.reflect.TypeToken<List<TableEntity>>() {
        }.getType());
        List<RepairEntity> reformProblemList = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getReformResult().getReformProblemList()), new com.google.gson.reflect.TypeToken<List<RepairEntity>>() {
        }.getType());
        List<PatrolTeamEntity> assignTeamList = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getReformResult().getTeamUserList()), new com.google.gson.reflect.TypeToken<List<PatrolTeamEntity>>() {
        }.getType());
        List<AssignEntity> assignProblemList = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getReformResult().getNeedPerfectOrderList()), new com.google.gson.reflect.TypeToken<List<AssignEntity>>() {
        }.getType());
        List<ProjectTreeMultiInfo> projectTrees = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getReformResult().getProjectTree()), new com.google.gson.reflect.TypeToken<List<ProjectTreeMultiInfo>>() {
        }.getType());
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(reformProblemList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(assignTeamList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(assignProblemList));
        TLog.log("BufferedReader1=" + JsonUtils.bean2Json(projectTrees));
        //离线评分图片解析
        for (TableEntity onlineInfo : acceptanceList) {
            // The walk goes from large items to middle items to small items. A null list at any
            // level skips that branch without error.
            List<TableLarItemEntity> userTableList = onlineInfo.getUserTableList();
            if (userTableList != null) {
                for (TableLarItemEntity tableLarItemEntity : userTableList) {
                    List<TableMidItemEntity> itemTypeList = tableLarItemEntity.getItemTypeList();
                    if (itemTypeList != null) {
                        for (TableMidItemEntity tableMidItemEntity : itemTypeList) {
                            List<TableSmaItemEntity> itemList = tableMidItemEntity.getItemList();
                            if (itemList != null) {
                                for (TableSmaItemEntity tableSmaItemEntity : itemList) {
                                    List<AttachPic> attachList = tableSmaItemEntity.getAttachList();
                                    if (attachList != null && attachList.size() != 0) {
                                        for (AttachPic attach : attachList) {
                                            if (!StringUtils.isEmpty(attach.getAttachPath())) {
                                                // A relative path gets the static base prefix. A
                                                // path that already contains that base is used
                                                // unchanged, which keeps the prefix from being added
                                                // twice.
                                                String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                                                if (attach.getAttachPath().contains("http://203.0.113.10:100/static/")) {
                                                    imgurl = attach.getAttachPath();
                                                }
                                                // The value as received, relative or full, is kept
                                                // in onlineImg before attachPath becomes the local
                                                // file path.
                                                attach.setOnlineImg(attach.getAttachPath());
                                                // Images are grouped by small-item id, so same-named
                                                // files from different items do not collide.
                                                String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u8bc4\u5206\u56fe\u7247" + File.separator + tableSmaItemEntity.getId() + File.separator;
                                                String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                                tag = tag + imgname;
                                                attach.setAttachPath(tag);//把路径的值改为本地下载路径，
                                                File file = new File(tag);
                                                if (!file.exists()) {//不存在才下载
                                                    // Logs the table title and URL of each image about
                                                    // to be downloaded.
                                                    TLog.log("TableEntity  =" + onlineInfo.getAcceptanceTitle() + ",imgurl:" + imgurl);
                                                    getImage(imgurl, tag, callback);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

//评分列表存缓存
            try {
                // A row is looked up by score id. If found, its id, update flag and score status
                // are kept. The score JSON is always replaced with the server version.
                List<SafetyScoreLocalInfo> tempInfos = SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().queryForEq("scoreId", onlineInfo.getId());
                SafetyScoreLocalInfo checkInfo = new SafetyScoreLocalInfo();
                if (tempInfos != null && tempInfos.size() > 0) {
                    checkInfo.setId(tempInfos.get(0).getId());
                    checkInfo.setIsUpdate(tempInfos.get(0).getIsUpdate());
                    checkInfo.setScoreStatusId(tempInfos.get(0).getScoreStatusId());
                    // Pending submit info is reset to an empty string whether or not the row
                    // already existed.
                    checkInfo.setScoreSubmitInfo("");
                } else {
                    checkInfo.setIsUpdate("0");
                    checkInfo.setScoreSubmitInfo("");
                    checkInfo.setScoreStatusId(onlineInfo.getAcceptanceStatusId());
                }
                checkInfo.setScoreId(onlineInfo.getId());
                checkInfo.setScoreUserId(onlineInfo.getCheckCreateUserId());
                checkInfo.setUserId(mUserId);
                checkInfo.setProjectPeriodId(periodBean.getId());
                checkInfo.setScoreInfo(JsonUtils.bean2Json(onlineInfo));
                SimpleDao.Factory.create(SafetyScoreLocalInfo.class).insertOrUpdate(checkInfo);
            } catch (SQLException e) {
                // A database error stops the loop over score tables. The per-period tables below
                // are still written.
                break;
            }
        }
//班组信息列表存缓存
            CheckTeamInfo checkTeamInfo = new CheckTeamInfo();
            try {
                List<CheckTeamInfo> tempInfos = SimpleDao.Factory.create(CheckTeamInfo.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (tempInfos != null && tempInfos.size() != 0) {
                    checkTeamInfo.setId(tempInfos.get(0).getId());
                }
                checkTeamInfo.setProjectPeriodId(periodBean.getId());
                checkTeamInfo.setTeamInfo(JsonUtils.bean2Json(acceptOffLineData.getReformResult().getTeamUserList()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(CheckTeamInfo.class).insertOrUpdate(checkTeamInfo);

//签名人的信息列表存缓存
            List<PersonInfoEntity> personInfos = gson.fromJson(JsonUtils.bean2Json(acceptOffLineData.getAcceptanceResult().getUserList()), new com.google.gson.reflect.TypeToken<List<PersonInfoEntity>>() {
            }.getType());
            for (PersonInfoEntity personInfoEntity : personInfos) {
                if (!StringUtils.isEmpty(personInfoEntity.getImg())) {
                    personInfoEntity.setImg(null);
                }
            }
            SignUser signUser = new SignUser();
            signUser.setProjectPeriodId(periodBean.getId());
            signUser.setSignUserInfo(JsonUtils.bean2Json(personInfos));
            try {
                List<SignUser> signUsers = SimpleDao.Factory.create(SignUser.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (signUsers != null && signUsers.size() != 0) {
                    signUser.setId(signUsers.get(0).getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(SignUser.class).insertOrUpdate(signUser);
            //评分完成人信息列表存缓存
            OrderUser orderUser = new OrderUser();
            orderUser.setProjectPeriodId(periodBean.getId());
            orderUser.setSignUserInfo(JsonUtils.bean2Json(personInfos));
            try {
                List<OrderUser> orderUsers = SimpleDao.Factory.create(OrderUser.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
                if (orderUsers != null && orderUsers.size() != 0) {
                    orderUser.setId(orderUsers.get(0).getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SimpleDao.Factory.create(OrderUser.class).insertOrUpdate(orderUser);
        // Type "1" marks these assign and repair rows as scoring data.
        createAssginListTable(periodBean, assignProblemList, "1");
        createRepairTeamTable(periodBean, assignTeamList);
        createRepairListTable(periodBean, reformProblemList, "1");
        createProjectTreeTable(periodBean, projectTrees);
    }

    /**
     * The project tree is keyed by user id, not by period, so each inspection or scoring run
     * replaces the single stored tree for the current user.
     */
    private void createProjectTreeTable(OfflinePeriodInfo periodBean, List<ProjectTreeMultiInfo> projectTrees) {
        ProjectTree projectTree = new ProjectTree();
        try {
            List<ProjectTree> projectTrees1 = SimpleDao.Factory.create(ProjectTree.class).getDao().queryForEq("userId", mUserId);
            if (projectTrees1 != null && projectTrees1.size() > 0) {
                projectTree.setId(projectTrees1.get(0).getId());
            }
            projectTree.setUserId(mUserId);
            projectTree.setProjectTreeInfo(JsonUtils.bean2Json(projectTrees));
            SimpleDao.Factory.create(ProjectTree.class).insertOrUpdate(projectTree);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each assign entry with at least one problem, problem pictures are downloaded and
     * rewritten to local paths, and the entry is upserted, found by assignProblemId. Entries with
     * a null or empty problem list are not stored. A database error aborts the remaining entries,
     * because the try encloses the whole loop.
     */
    private void createAssginListTable(OfflinePeriodInfo periodBean, List<AssignEntity> assignProblemList, String assignType) {
        try {
            for (AssignEntity offlineAssgin : assignProblemList) {
                List<RepairEntity> repairEntityList = offlineAssgin.getProblemList();
                if (repairEntityList != null && repairEntityList.size() != 0) {
                    for (RepairEntity repairEntity : repairEntityList) {
                        List<AttachPic> attachList = repairEntity.getProblemPicList();
                        if (attachList != null && attachList.size() != 0) {
                            for (AttachPic attach : attachList) {
                                if (!StringUtils.isEmpty(attach.getAttachPath())) {
                                    String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                                    // All assign pictures of a period share one folder with no
                                    // per-problem subfolder.
                                    String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u6574\u6539\u5927\u5355\u56fe\u7247" + File.separator;
                                    String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                    tag = tag + imgname;
                                    attach.setAttachPath(tag);
                                    File file = new File(tag);
                                    if (!file.exists()) {//不存在才下载
                                        getImage(imgurl, tag, callback);
                                    }
                                }
                            }
                            repairEntity.setProblemPicList(attachList);
                        }
                    }
                    offlineAssgin.setProblemList(repairEntityList);
                    AssignLocalInfo assignLocalInfo = new AssignLocalInfo();
                    // The lookup happens after the image rewrite, so the stored JSON holds local
                    // paths.
                    List<AssignLocalInfo> assignLocalInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForEq("assignProblemId", offlineAssgin.getId());
                    if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
                        assignLocalInfo.setId(assignLocalInfos.get(0).getId());
                    }
                    assignLocalInfo.setUserId(mUserId);
                    assignLocalInfo.setAssignProblemId(offlineAssgin.getId());
                    assignLocalInfo.setReformOrderCode(offlineAssgin.getReformOrderCode());
                    assignLocalInfo.setProjectId(offlineAssgin.getProjectId());
                    assignLocalInfo.setPerfectStatus(offlineAssgin.getPerfectStatus());
                    assignLocalInfo.setTime(offlineAssgin.getCheckBeginTime());
                    // Stores the caller's type, "0" for inspection or "1" for scoring, so rows
                    // from both modules can share the table and still be told apart.
                    assignLocalInfo.setAssignType(assignType);   //区分类型为巡检还是评分
                    assignLocalInfo.setAssignLoacalInfo(JsonUtils.bean2Json(offlineAssgin));
                    SimpleDao.Factory.create(AssignLocalInfo.class).insertOrUpdate(assignLocalInfo);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads both the problem pictures and the reform pictures of each repair problem into one
     * shared per-period folder, then upserts one RepairLocalInfo per problem. A database error
     * stops the remaining problems.
     */
    private void createRepairListTable(OfflinePeriodInfo periodBean, List<RepairEntity> reformProblemList, String repairType) {
        // Logs the list size. The list is dereferenced here, before any other work.
        TLog.log("reformProblemList -->" + reformProblemList.size());
        try {
            for (RepairEntity offlineRepair : reformProblemList) {
                List<AttachPic> attachList = offlineRepair.getProblemPicList();
                List<AttachPic> attachRefList = offlineRepair.getReformPicList();
                if (attachList != null && attachList.size() > 0) {
                    for (AttachPic attach : attachList) {
                        if (!StringUtils.isEmpty(attach.getAttachPath())) {
                            String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                            String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u6574\u6539\u5c0f\u5355\u56fe\u7247" + File.separator;
                            String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                            tag = tag + imgname;
                            attach.setAttachPath(tag);
                            File file = new File(tag);
                            if (!file.exists()) {//不存在才下载
                                getImage(imgurl, tag, callback);
                            }
                        }
                    }
                    offlineRepair.setProblemPicList(attachList);
                }
                if (attachRefList != null && attachRefList.size() > 0) {
                    for (AttachPic attach : attachRefList) {
                        if (!StringUtils.isEmpty(attach.getAttachPath())) {
                            String imgurl = "http://203.0.113.10:100/static/" + attach.getAttachPath();
                            String tag = ConfigPath.downLoadPath + periodBean.getPeriodName() + File.separator + "\u79bb\u7ebf\u6574\u6539\u5c0f\u5355\u56fe\u7247" + File.separator;
                            String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                            tag = tag + imgname;
                            attach.setAttachPath(tag);
                            File file = new File(tag);
                            if (!file.exists()) {//不存在才下载
                                getImage(imgurl, tag, callback);
                            }
                        }
                    }
                    offlineRepair.setReformPicList(attachRefList);
                }

                RepairLocalInfo repairLocalInfo = new RepairLocalInfo();
                // An existing row is found by the server's reform problem id, and its id is
                // carried into insertOrUpdate.
                List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForEq("reformProblemId", offlineRepair.getId());
                if (repairLocalInfos != null && repairLocalInfos.size() > 0) {
                    repairLocalInfo.setId(repairLocalInfos.get(0).getId());
                }
                repairLocalInfo.setUserId(mUserId);
                repairLocalInfo.setReformProblemId(offlineRepair.getId());
                repairLocalInfo.setProblemCode(offlineRepair.getProblemCode());
                repairLocalInfo.setProjectId(offlineRepair.getProjectId());
                repairLocalInfo.setRepairType(repairType);

                // The time field depends on the status string. Statuses "37" and "38" take
                // reformLastTime, and "39" takes refromCheckTime. For any other status, time is
                // not set on the new object, so a status of "40" leaves it at its default.
                String reformStatus = offlineRepair.getReformStatus();
                repairLocalInfo.setReformStatus(reformStatus);
                if (StringUtils.equals(reformStatus, "37") || StringUtils.equals(reformStatus, "38")) {
                    repairLocalInfo.setTime(offlineRepair.getReformLastTime());
                } else if (StringUtils.equals(reformStatus, "39")) {
                    repairLocalInfo.setTime(offlineRepair.getRefromCheckTime());
                }
                // Every download sets offlineOperate back to "0", including on rows that already
                // existed.
                repairLocalInfo.setOfflineOperate("0");
                repairLocalInfo.setRepairLoacalInfo(JsonUtils.bean2Json(offlineRepair));
                SimpleDao.Factory.create(RepairLocalInfo.class).insertOrUpdate(repairLocalInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * One repair team row per period, found by projectPeriodId. Its JSON is whatever team list the
     * caller passes, from the repair result for inspection or the reform result for scoring.
     */
    private void createRepairTeamTable(OfflinePeriodInfo periodBean, List<PatrolTeamEntity> teamList) {
        RepairTeamInfo repairTeamInfo = new RepairTeamInfo();
        try {
            List<RepairTeamInfo> teamInfos = SimpleDao.Factory.create(RepairTeamInfo.class).getDao().queryForEq("projectPeriodId", periodBean.getId());
            if (teamInfos != null && teamInfos.size() != 0) {
                repairTeamInfo.setId(teamInfos.get(0).getId());
            }
            repairTeamInfo.setProjectPeriodId(periodBean.getId());
            repairTeamInfo.setTeamInfo(JsonUtils.bean2Json(teamList));
            SimpleDao.Factory.create(RepairTeamInfo.class).insertOrUpdate(repairTeamInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在本地仓库
     */
    public boolean isProblemExistLocat(LiveProblem localEntity, List<LiveProblem> localList) {
        // Returns true as soon as an entry in localList has the same id as localEntity, compared
        // with equals. The result depends only on that id match; an empty list gives false. For
        // example, looking up id "B" in [A, B] returns true on the second entry and stops the
        // loop.
        boolean isExistLocatList = false;
        for (LiveProblem repairLocalEntity : localList) {
            // Ids are compared as objects with equals, so the server and local ids must have the
            // same type and value to match.
            if (repairLocalEntity.getId().equals(localEntity.getId())) {
                if (mUserId.equals(localEntity.getCheckUserId())) {
                    //不需要处理
                }
                isExistLocatList = true;
                break;
            }
        }
        return isExistLocatList;
    }
}
