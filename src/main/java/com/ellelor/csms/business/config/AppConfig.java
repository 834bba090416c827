/*
 * Holds the client's shared constants: numeric codes and limits, storage paths under external
 * storage, a server host with base addresses built from it, relative endpoint paths, and a nested
 * group of user-facing messages. Every field except pageSize is final. The paths that call
 * Environment are computed once, when the class is first loaded, not on each read. pageSize is the
 * only mutable state: it starts at 6 and is overwritten with the result of getPageSize when init
 * runs, so init should run before anything reads it.
 */
package com.ellelor.csms.business.config;

import android.content.Context;
import android.os.Environment;

public class AppConfig {
    /**
     * These three codes are distinct and consecutive (CAMERA 0x3005, PICTURE_PICK 0x3006,
     * CAMERA_CROP 0x3007), so code comparing a returned code against them can tell the three flows
     * apart; any new code added here must stay unique among them.
     */
    public static final int CAMERA = 0x3005;
    public static final int CAMERA_CROP = 0x3007;
    public static final int PICTURE_PICK = 0x3006;
    public static final int PHOTO_COUNT = 5; //照片上传数量限制
    public static final int BANNER_TIME_SPAN = 200;
    /**
     * This is not final and holds 6 only until init runs; after that it holds 15, because
     * getPageSize returns 15. A read before init therefore sees 6, and a read after init sees 15.
     */
    public static int pageSize = 6; //ListView 每页数据条数，init 时重新设置

    /**
     * Concatenating the File from getExternalStorageDirectory uses its path string, so this
     * becomes that directory followed by "/CSMS/Log/". The trailing slash lets a file name be
     * appended directly.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/CSMS/Log/";  //log路径
    public static final String PICTURE_PATH = Environment.getExternalStorageDirectory() + "/CSMS/Pictures/";  //图片保存路径

    /**
     * Every server address below except LOCAL_PATH is built from this host, so changing it here
     * moves all of them together.
     */
    public static final String HOST = "203.0.113.10";
    /**
     * The port here is written literally as ":100" rather than through API_PORT. A port change
     * therefore has to be made both here and in API_PORT.
     */
    public static final String BASE_SERVER_URL = "http://" + HOST + ":100/";
    public static final String API_PORT = "100";
    public static final String WEBSERVICE_URL = "http://" + HOST + ":" + API_PORT + "/safety/";
    public static final String APK_NAME = "cn_com_crcement_ccterp.apk";
    /**
     * This yields the same string as IMAGE_FONT_URL, because both are built from the same host,
     * port and "/static/" suffix.
     */
    public static final String APK_URL = "http://" + HOST + ":" + API_PORT + "/static/";//地址不包括版本号
    public static final String IMAGE_FONT_URL = "http://" + HOST + ":" + API_PORT + "/static/";


    /**
     * getPath() gives the same text that plain concatenation of the File gives in the lines above.
     * The result ends in "update/", so a file name can be appended directly.
     */
    public static final String LOCAL_PATH1 = Environment.getExternalStorageDirectory().getPath() + "/" + "cn/com/crcement/ccterp/" + "update/";//本地的
    /**
     * Despite the name, this is an absolute https address with query parameters, not a file path.
     * It is not built from HOST, so changing HOST leaves it untouched.
     */
    public static final String LOCAL_PATH = "https://appstore.example/MDM_SERVICE/appInfoDetail/getAppInfo?appPackageName=cn.com.crcement.cctgic&devicefamily=a";


    /**
     * The endpoint constants from here on are relative paths with no leading slash, meant to
     * follow a base address that ends in "/".
     */
    public static final String LOGIN_URL = "login";
    public static final String LOGIN_OUT_URL = "loginOut";
    public static final String ACCEPT_DATA_REPORT = "client/safetyAcceptanceBatch/getAcceptanceBatchStatisData";//验收日数据统计
    public static final String CHECK_DATA_REPORT = "client/safetyAcceptanceInfo/getAcceptanceInfoStatisData";//巡检统计
    public static final String SOCRE_DATA_REPORT = "client/safetyAcceptanceInfo/getAcceptanceScoreStatisData";//评分验收统计
    public static final String GET_HOMEPAGE_DATA_URL = "client/commom/getHomePageData";//获取首页数据
    public static final String GET_INSPECT_TODAYTIMES_URL = "client/acceptanceNote/getAcceptanceTimes";//今日巡检次数
    public static final String GET_INSPECT_WAITJOIN_URL = "client/acceptanceNote/getPageByTeamAcceptance";//获取本班组待参与的列表
    public static final String GET_INSPECT_RECORD_URL = "client/acceptanceNote/getPageByTeam";//获取巡检记录
    public static final String GET_INSPECT_PROJECT_URL = "client/projectTree/getProjectPeriodTreeByUser";//获取项目期别树
    public static final String GET_PROJECT_PERIOD_URL = "client/procedureInfo/getProjectPeriodByUser";//获取项目 期别 （带权限）
    /**
     * This holds the same path as GETREGIONSTREE_URL, so both constants reach one endpoint.
     */
    public static final String GET_INSPECT_REGION_URL = "client/projectTree/getAllRegionsTree";//获取项目的 部位（带权限）
    public static final String GET_INSPECT_PLATFORM_URL = "client/procedureInfo/getFloorPlatform";//获取楼层平台
    public static final String GET_INSPECT_PROCEDURE_URL = "client/procedureInfo/getListByRegionAndUser";//获取巡检 工序
    public static final String GET_TABLE_LIST_URL = "client/safetyAcceptanceScore/getTableList";//查询分项工程
    public static final String GET_TABLE_STANDARD_INFOLIST_URL = "client/safetyAcceptanceScore/getTableStandardInfoList";//查询部位
    public static final String GET_INSPECT_SAFTER_URL = "client/user/getUserListByPostAuth";//一键获取安全员
    public static final String INSPECT_SOMETHING_URL = "client/acceptanceNote/add";//开启巡检
    public static final String INSPECT_SOMETHING_SELF_URL = "client/acceptanceNote/addBySelf";//自行巡检
    public static final String WEATHER_URL = "client/common/getWeather";//获取天气
    public static final String GET_PATROL_TYPE_URL = "client/safetyAcceptanceType/getList";//获取巡检类别 标准库和自建库
    public static final String GET_PATROL_TYPE_TREE_URL = "client/safetyTableInfo/getTableItemTree";//获取巡检的类并  树形结构
    public static final String SAFETY_GETACCEPTANCE_URL = "client/acceptanceNote/getAcceptancePageByAqy";
    public static final String GET_UNITESIGN_LIST = "client/acceptanceNote/getAcceptancePageBySignStatus";//获取待签单位列表
    /**
     * This is the same string as GET_INSPECT_REGION_URL.
     */
    public static final String GETREGIONSTREE_URL = "client/projectTree/getAllRegionsTree";//区域树
    public static final String GET_PATROL_LIST_URL = "client/safetyAcceptanceInfo/getAcceptancePageByStatus";//获取巡检列表
    public static final String PATROLDETAIL_URL = "client/safetyAcceptanceInfo/getAcceptanceRecord";//巡检详情
    public static final String GET_CHANGE_PATROL_URL = "client/safetyAcceptanceInfo/getAcceptance";//获取待修改的巡检
    /**
     * This holds the same path as GET_TEAMUSERLIST_URL, so both constants reach one endpoint.
     */
    public static final String GET_PATROL_TEAM_URL = "client/safetyAcceptanceInfo/getTeamUserList";//获取巡检班组人员
    public static final String GET_TEAMUSERLIST_URL = "client/safetyAcceptanceInfo/getTeamUserList";//获取班组人员
    public static final String SUBMIT_ADD_ACCEPTANCE_URL = "client/safetyAcceptanceInfo/addAcceptance";// 提交巡检表
    public static final String GET_OFFLINE_PROJECT_URL = "client/procedureInfo/getProjectDetailList";//离线的项目数据
    public static final String DEL_PATROL_LIST_URL = "client/safetyAcceptanceInfo/delete";//删除巡检
    public static final String SUBMIT_CHANGE_ACCEPTANCE_URL = "client/safetyAcceptanceInfo/updateAcceptance";//修改巡检
    public static final String SUBMIT_FEEDBACK_URL = "client/feedbackInfo/add";//添加反馈信息
    public static final String USER_MOD_URL = "client/user/mod";//修改用户信息
    public static final String USER_OPERATPRIVILEGES_URL = "client/userAuth/getUserOperatPrivileges";//获取用户操作权限
    public static final String IMGS_UPLOAD_URL = "client/img/uploadImgs";//上传多张图片
    public static final String IMG_UPLOAD_URL = "client/img/upload";//上传单张图片
    public static final String ADD_ACCEPTANCERECORD_URL = "client/safetyAcceptanceInfo/addAcceptanceRecord"; //新增验收巡检信息
    public static final String ADD_ACCEPTANCEPROBLEM_URL = "client/safetyAcceptanceInfo/addAcceptanceProblem"; //新增巡检问题信息
    public static final String GET_APPLICATIONS_URL = "client/appInfo/getList"; //版本更新信息
    public static final String GET_LAST_VERSION = "client/appInfo/getLastVersion"; //版本更新信息
    public static final String GET_NOTICE_PERSON_LIST_URL = "client/user/getAcceptanceUserList"; //获取发送通知人员信息(巡检通知)
    public static final String GET_CONTRACTING_URL = "client/company/getPartnerCompanyList"; //获取合作单位列表
    public static final String GET_ACCEPTANCE_INFO = "client/acceptanceBatch/getAcceptanceInfo";  //获取 巡检信息
    public static final String ADD_ACCEPTANCE_INFO = "client/acceptanceBatch/addAcceptanceInfo";  //添加 巡检信息
    public static final String DEL_ACCEPTANCE_URL = "client//acceptanceBatch/deleteAcceptance";  //删除 巡检信息
    public static final String GET_ORGPROJECTTREE_URL = "client/organization/getOrgProjectTree"; //获取组织项目树
    public static final String DOWNLOADOFFLINECHECK_URL = "client/downloadCheckOfflineData"; //离线巡检下载数据
    public static final String DOWNLOADSCORE_URL = "client/downloadScoreOfflineData"; //离线评分下载数据
    public static final String UPDATE_COMPLETE = "client/acceptanceBatch/updateComplete";  //停工改计划全部完成

    public static final String GET_APPINFOLIST_URL = "client/appInfo/getPage"; //获取应用
    public static final String GET_APPINFO_DETAIL_URL = "client/appInfo/get"; //应用详情


    public static final String GET_NOTIFY_TIMES = "client/safetyNotifyInfo/getSafetyNotifyTimes"; //获取通知次数（站内信 公共 告警 紧急）
    public static final String GET_PUBLIC_LIST = "client/safetyNotifyInfo/getSafetyPublicNotifyPage";  //获取 公共通知列表
    public static final String GET_PUBLIC_DETAIL = "client/safetyNotifyInfo/getSafetyPublicNotify";  //获取 公共通知详情
    public static final String GET_WARNING_LIST = "client/safetyNotifyInfo/getSafetyWarningNotifyPage";  //获取 待监管项目告警通知列表
    public static final String GET_WARNING_NOTIFYINFO = "client/safetyNotifyInfo/getSafetyWarningNotifyInfo";  //获取 待监管项目告警通知详情
    public static final String GET_URGENTMES_PAGE = "client/safetyNotifyInfo/getSafetyEmergencyNotifyPage"; //获取 紧急通知列表
    public static final String GET_URGENTMES_DETAIL = "client/safetyNotifyInfo/getSafetyEmergencyNotify";  //获取 紧急通知详情

    public static final String GET_SIGNUSER_LIST_BY_PROJECT_LIST = "client/user/getSignUserListByProject"; //获取通知单位（签字）信息(安全通知)
    public static final String REQUEST_URGENTMES_LIST = "client/safetyNotifyInfo/getSafetyEmergencyNotifyList";  //根据当前监管单位ID查询监管项目的紧急通知列表
    public static final String ADD_SIGNUSER_LIST = "client/safetyAcceptanceContactSign/addSignUserList"; //提交签字名单(安全通知)
    public static final String GET_SIGN_USER_LIST = "client/user/getSignUserList";  //获取  签字列表
    public static final String GET_SELECTED_SIGN_LIST = "client/safetyAcceptanceContactSign/getSelectedSignList";  //获取  已选中的签字

    public static final String ADD_DISTRIBUTE_ORDER_URL = "client/safetyReformOrderInfo/perfectOrder"; //添加报修信息
    public static final String GET_REPAIR_LIST_URL = "client/safetyReformOrderInfo/getNeedOperatPage";  //获取 待处理报修列表
    public static final String GET_DISTRIBUTE_DETAIL_URL = "client/safetyReformOrderInfo/getSafetyReformOrderInfoDetail";  //获取 报修详情
    public static final String GET_REPAIR_TOTAL_TEAM_URL = "client/user/getOrderUserList";  //获取 派单人员列表
    public static final String GET_REPAIR_DETAIL_URL = "client/safetyProblemReformInfo/getSafetyProblemReformInfoDetail";  //获取 整改详情
    public static final String GET_PROBLEM_REFORMINFO_RECORD_PAGE_URL = "client/safetyProblemReformInfo/getProblemReformInfoRecordPage"; //获取整改流程信息

    public static final String POST_REFRESH_INFO_URL = "client/safetyProblemReformInfo/resendReform"; //重新发起整改
    public static final String POST_REPAIR_INFO_URL = "client/safetyProblemReformInfo/reformProblem"; //添加报修/整改信息
    public static final String POST_RECHECK_INFO_URL = "client/safetyProblemReformInfo/checkReform"; //添加 复检信息
    public static final String POST_READED_MES = "client/safetyNotifyInfo/readed";  //公共通知 已读

    public static final String GET_SCORE_TYPELIST_URL = "client/safetyAcceptanceScore/getScoreTypeList";//获取首页类别数据
    public static final String GET_ACCEPTANCE_SCOREINFO_DATA_URL = "client/safetyAcceptanceScore/getAcceptanceScoreInfoData";
    public static final String GET_ACCEPTANCE_SCORESTART_DATA_URL = "client/safetyAcceptanceScore/getAcceptanceScoreStartData";
    public static final String GET_SCOREINFO_PAGE = "client/safetyAcceptanceScore/getAcceptanceScoreInfoPage";//评分巡检列表
    public static final String DEL_ACCEPT_SCORE = "client/safetyAcceptanceScore/deleteAcceptanceScore";//删除评分巡检

    public static final String GET_ADD_ACCEPTANCE_SCORERECORD_URL = "client/safetyAcceptanceScore/addAcceptanceScoreRecord";//分项工程巡检记录主表
    public static final String SUBMIT_ADD_ACCEPTANCE_SCORE_URL = "client/safetyAcceptanceScore/addAcceptanceScore";//部位巡检提交数据
    public static final String SUBMIT_UPDATE_ACCEPTANCE_SCORE_URL = "client/safetyAcceptanceScore/updateAcceptanceScore";//部位巡检修改提交数据
    public static final String UPDATE_ACCEPTANCE_SCORE_RECORD_URL = "client/safetyAcceptanceScore/updateAcceptanceScoreRecord";//（次数+1，）更新主表


    public static final String LANCH_REPAIR_INFO_URL = "client/safetyAcceptanceReform/addAcceptanceReform";  //报修
    public static final String GET_DOWNLOAD_PROJECT_URL = "client/downloadOfflineData"; //下载期别 数据
    /**
     * These three are bare name segments with no slashes, unlike the endpoint paths above; a
     * caller has to supply the separators when joining them.
     */
    public static final String ROOT_FILE = "pcjz_csms";
    public static final String FILE_IMG = "img";
    public static final String FILE_TEMP = "temp";
    public static final String GET_ACCEPTANCEINFO_RECORD_PAGE_URL = "client/safetyAcceptanceInfo/getAcceptanceInfoRecordPage"; //获取巡检信息
    public static final String GET_ACCEPTANCE_RECORD_PAGE_URL = "client/acceptanceNote/getAcceptanceRecordPage";//获取巡检信息
    public static final String ADD_SIGN_RESULT = "client/safetyAcceptanceContactSign/addSign"; //提交签字结果(安全通知)
    public static final String GET_SCORE_DO_SIGN_URL = "client/safetyAcceptanceScore/doSign";  //提交签字  新
    public static final String GET_COPY_PERSON_LIST_URL = "client/user/getCopyUserList";  //获取抄送人 (巡检/隐患抄送)
    public static final String GET_COPY_PAGE = "client/safetyNotifyInfo/getSafetyCopyNotifyPage";  //抄送通知列表
    public static final String DOSIGN_URL = "client/safetyContactSign/doSign";  //通知签字
    public static final String GET_PROJECTTEAM_URL = "client/team/getProjectTeamList";  //获取他人组班组列表


    /**
     * This is the standard media type for a JSON body.
     */
    public static final String CONTENT_TYPE = "application/json";

    /**
     * 项目巡检jar 中使用的常量
     */
    public interface STRING {
        /**
         * Fields in an interface are implicitly public, static and final, so the explicit
         * modifiers here change nothing.
         */
        public static final String NET_NOT_CONNECT = "网络未连接，请先连接网络！";
        public static final String HEAD_IMAGE_FAIL = "头像获取失败";
    }


    /**
     * 初始化AppConfig调用
     */
    public static void init(Context context) {
        // This overwrites the default of 6 in pageSize. It can be called more than once, and each
        // call stores the current result of getPageSize.
        pageSize = getPageSize(context);
    }

    /**
     * 获取ListView每页数据条数
     */
    public static int getPageSize(Context context) {
        // The context is not read, so the result is always 15 whatever is passed in, including
        // null.
        return 15;
    }
}
