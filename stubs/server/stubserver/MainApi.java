/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): area "main": the home
 * page's counts, notices and copy messages with per-user read state, the user's own settings
 * (password, signature, log out), feedback, the application centre with its versions (update check)
 * and the two smart-site web pages. Seeded from seed-main.json; a patrol or score task that reaches its
 * last status adds a copy notice for its copy persons (copyNotice). The state starts over with each
 * Store (Store.reset()).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MainApi {

    private static final String P = "/safety/client/";
    private static final String NOTIFY = P + "safetyNotifyInfo/";

    /** One notice as seeded; the WorkRemindInfo fields are answered as they are, plus readStatus. */
    public static class Notice {
        public String id;
        /** emergency, public, warning or copy. */
        public String kind;
        public String acceptanceCategory;
        public String notifyType;
        public List<String> userIds = new ArrayList<>();
        public Set<String> readBy = new HashSet<>();
        public String projectNameTree;
        public String acceptanceTypeId;
        public String acceptanceTypeName;
        public String acceptanceTypeColor;
        public String acceptanceTitle;
        public String acceptanceInfoId;
        public String checkContent;
        public String checkResult;
        public String checkBeginTime;
        public String createTime;
        public String createUserName;
        public String title;
        public String content;
        public String dataFrom;
        public String keywords;
        public String reformUserName;
        public String reformLastTime;
        public List<Map<String, String>> attachList = new ArrayList<>();

        /** The notice as one user sees it (WorkRemindInfo), readStatus "1" once that user has read it. */
        Map<String, Object> view(User user) {
            JsonObject json = Store.GSON.toJsonTree(this).getAsJsonObject();
            json.remove("userIds");
            json.remove("readBy");
            json.remove("kind");
            json.addProperty("readStatus", readBy.contains(user.id) ? "1" : "0");
            return Store.GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        }
    }

    /** The application centre as seeded: modules per host app and published versions per package. */
    public static class Apps {
        public List<Map<String, String>> modules = new ArrayList<>();
        public List<Map<String, String>> versions = new ArrayList<>();
    }

    /** What this area remembers, for one Store. */
    private static final class State {
        final Store store;
        final List<Notice> notices;
        final Apps apps;
        final Map<String, Map<String, List<Map<String, String>>>> wisdom;
        final List<Map<String, String>> feedback = new ArrayList<>();

        State(Store store) {
            this.store = store;
            List<Notice> seeded = store.section("mainNotices", new TypeToken<List<Notice>>() { }.getType());
            notices = seeded != null ? seeded : new ArrayList<Notice>();
            Apps seededApps = store.section("mainApps", Apps.class);
            apps = seededApps != null ? seededApps : new Apps();
            Map<String, Map<String, List<Map<String, String>>>> seededWisdom = store.section("mainWisdom",
                    new TypeToken<Map<String, Map<String, List<Map<String, String>>>>>() { }.getType());
            wisdom = seededWisdom != null ? seededWisdom : new HashMap<String, Map<String, List<Map<String, String>>>>();
        }
    }

    private static State state;

    private MainApi() {
    }

    private static State state() {
        // The server holds Store.class while a route runs; take the same lock, never another first.
        synchronized (Store.class) {
            Store store = Store.get();
            if (state == null || state.store != store) {
                state = new State(store);
            }
            return state;
        }
    }

    public static void register(StubServer server) {
        server.route(P + "commom/getHomePageData", MainApi::homePageData);
        server.route(NOTIFY + "getSafetyEmergencyNotifyList", request -> unreadEmergency(request.requireUser()));
        server.route(NOTIFY + "readed", MainApi::readed);
        server.route(NOTIFY + "getSafetyNotifyTimes", request -> notifyTimes(request.requireUser()));
        server.route(NOTIFY + "getSafetyEmergencyNotifyPage", request -> page(request, "emergency", null));
        server.route(NOTIFY + "getSafetyPublicNotifyPage", request -> page(request, "public", null));
        server.route(NOTIFY + "getSafetyWarningNotifyPage", request -> page(request, "warning", null));
        server.route(NOTIFY + "getSafetyCopyNotifyPage",
                request -> page(request, "copy", request.param("acceptanceCategory")));
        server.route(NOTIFY + "getSafetyEmergencyNotify", request -> detail(request, "emergency"));
        server.route(NOTIFY + "getSafetyPublicNotify", request -> detail(request, "public"));
        server.route(NOTIFY + "getSafetyWarningNotifyInfo", request -> detail(request, "warning"));
        server.route(P + "user/mod", MainApi::userMod);
        server.route("/safety/loginOut", request -> {
            request.requireUser();
            return null;
        });
        server.route(P + "feedbackInfo/add", MainApi::feedback);
        server.route(P + "appInfo/getLastVersion", MainApi::lastVersion);
        server.route(P + "appInfo/getList", MainApi::appList);
        server.route(P + "appInfo/getPage", MainApi::appPage);
        server.route(P + "appInfo/get", MainApi::appVersion);
        server.rawPrefix(P + "wisdom/", MainApi::wisdomPage);
    }

    // ---------------------------------------------------------------- home page

    /**
     * The home badges: each is the totalRecord of the list that the tile's workbench opens on (asked
     * in-process of the area that serves it, as the same user; 0 while that area serves none), and
     * totalNotifySize the user's unread notices of all kinds.
     */
    private static Object homePageData(StubRequest request) {
        User user = request.requireUser();
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("total_aqjc_xj", count(request, P + "safetyAcceptanceInfo/getAcceptancePageByStatus", "status", "1"));
        counts.put("total_aqjc_zg", reformCount(request, "1"));
        counts.put("total_aqjc_pf", count(request, P + "safetyAcceptanceScore/getAcceptanceScoreInfoPage", "status", "1"));
        counts.put("total_aqjc_pfzg", reformCount(request, "2"));
        counts.put("total_aqys_by", count(request, P + "acceptanceNote/getPageByTeamAcceptance", null, null));
        counts.put("total_aqys_ys", count(request, P + "acceptanceNote/getAcceptancePageByAqy", "type", "1"));
        counts.put("total_aqys_lq", count(request, P + "acceptanceNote/getAcceptancePageBySignStatus", "type", "1"));
        int unread = 0;
        for (Notice notice : visible(user, null, null)) {
            if (!notice.readBy.contains(user.id)) {
                unread++;
            }
        }
        counts.put("totalNotifySize", unread);
        return counts;
    }

    /** Rectification orders and problems waiting in the first three tabs of the 整改 workbench. */
    private static int reformCount(StubRequest request, String acceptanceCategory) {
        int total = 0;
        for (String status : new String[]{"1", "2", "3"}) {
            JsonObject filter = new JsonObject();
            filter.addProperty("status", status);
            filter.addProperty("acceptanceCategory", acceptanceCategory);
            total += count(request, P + "safetyReformOrderInfo/getNeedOperatPage", "json", Store.GSON.toJson(filter));
        }
        return total;
    }

    /** totalRecord of page 1 of another area's list, asked as the caller; 0 without such a route. */
    private static int count(StubRequest request, String path, String name, String value) {
        Api api = StubServer.routeOf(path);
        if (api == null) {
            return 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        if (name != null) {
            params.put(name, value);
        }
        try {
            JsonElement page = Store.GSON.toJsonTree(api.handle(new StubRequest(request, path, params)));
            if (page != null && page.isJsonObject() && page.getAsJsonObject().has("totalRecord")) {
                return page.getAsJsonObject().get("totalRecord").getAsInt();
            }
        } catch (ApiException refused) {
            return 0;
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
        return 0;
    }

    // ---------------------------------------------------------------- notices

    /** The user's notices of one kind (all kinds for null), newest first. */
    private static List<Notice> visible(User user, String kind, String acceptanceCategory) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : state().notices) {
            if (notice.userIds.contains(user.id) && (kind == null || kind.equals(notice.kind))
                    && (acceptanceCategory == null || acceptanceCategory.equals(notice.acceptanceCategory))) {
                list.add(notice);
            }
        }
        Collections.sort(list, new Comparator<Notice>() {
            @Override
            public int compare(Notice a, Notice b) {
                return String.valueOf(b.createTime).compareTo(String.valueOf(a.createTime));
            }
        });
        return list;
    }

    private static List<Map<String, Object>> unreadEmergency(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice notice : visible(user, "emergency", null)) {
            if (!notice.readBy.contains(user.id)) {
                list.add(notice.view(user));
            }
        }
        return list;
    }

    private static Notice notice(User user, String id, String kind) {
        for (Notice notice : visible(user, kind, null)) {
            if (notice.id.equals(id)) {
                return notice;
            }
        }
        throw new ApiException(4004, "消息不存在");
    }

    /** Whether the user has read the notice (for the tests' checks of what the app recorded). */
    public static boolean isRead(String noticeId, String userId) {
        synchronized (Store.class) {
            for (Notice notice : state().notices) {
                if (notice.id.equals(noticeId)) {
                    return notice.readBy.contains(userId);
                }
            }
            throw new IllegalArgumentException(noticeId);
        }
    }

    /**
     * A record at its last status: one copy notice, unread, for its copy persons (none without any),
     * pointing at it. row = the record as its list row reads it (id, projectNameTree, acceptanceType*,
     * acceptanceTitle, checkBeginTime); acceptanceCategory "1" patrol / "2" score; notifyType "2" / "6"
     * (its result, as CopyMessageActivity opens it).
     */
    static void copyNotice(Map<String, Object> row, Collection<String> userIds, String acceptanceCategory,
                           String notifyType) {
        if (userIds.isEmpty()) {
            return;
        }
        Notice notice = new Notice();
        notice.id = "copy-" + row.get("id");
        notice.kind = "copy";
        notice.acceptanceCategory = acceptanceCategory;
        notice.notifyType = notifyType;
        notice.userIds.addAll(userIds);
        notice.acceptanceInfoId = (String) row.get("id");
        notice.acceptanceTypeId = (String) row.get("acceptanceTypeId");
        notice.acceptanceTypeName = (String) row.get("acceptanceTypeName");
        notice.acceptanceTypeColor = (String) row.get("acceptanceTypeColor");
        notice.acceptanceTitle = (String) row.get("acceptanceTitle");
        notice.checkBeginTime = (String) row.get("checkBeginTime");
        notice.projectNameTree = (String) row.get("projectNameTree");
        notice.createTime = now();
        state().notices.add(notice);
    }

    private static Object readed(StubRequest request) {
        User user = request.requireUser();
        notice(user, request.param("id"), null).readBy.add(user.id);
        return null;
    }

    private static Object detail(StubRequest request, String kind) {
        User user = request.requireUser();
        return notice(user, request.param("id"), kind).view(user);
    }

    /** MessageEntity: per kind the unread count and the newest notice's text and time. */
    private static Object notifyTimes(User user) {
        Map<String, String> times = new LinkedHashMap<>();
        summary(times, "emergency", visible(user, "emergency", null), user);
        summary(times, "ccopy", visible(user, "copy", "1"), user);
        summary(times, "score", visible(user, "copy", "2"), user);
        summary(times, "public", visible(user, "public", null), user);
        summary(times, "warning", visible(user, "warning", null), user);
        return times;
    }

    private static void summary(Map<String, String> into, String key, List<Notice> notices, User user) {
        int unread = 0;
        for (Notice notice : notices) {
            if (!notice.readBy.contains(user.id)) {
                unread++;
            }
        }
        String content = "";
        String time = "";
        if (!notices.isEmpty()) {
            Notice newest = notices.get(0);
            time = newest.createTime;
            if ("emergency".equals(newest.kind)) {
                content = newest.checkResult;
            } else if ("copy".equals(newest.kind)) {
                content = newest.acceptanceTitle;
            } else if ("public".equals(newest.kind)) {
                content = newest.title;
            } else {
                content = newest.content;
            }
        }
        into.put(key + "NotifySize", String.valueOf(unread));
        into.put(key + "NotifyContent", content);
        into.put(key + "NotifyTime", time);
    }

    /** NoticeListEntity: one page (pageNo, pageSize) of the user's notices of a kind, newest first. */
    private static Object page(StubRequest request, String kind, String acceptanceCategory) {
        User user = request.requireUser();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notice notice : visible(user, kind, acceptanceCategory)) {
            rows.add(notice.view(user));
        }
        return page(rows, request);
    }

    private static Map<String, Object> page(List<?> rows, StubRequest request) {
        return PatrolApi.page(rows, number(request.param("pageNo"), 1), number(request.param("pageSize"), 10));
    }

    private static int number(String value, int fallback) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- the user's own settings

    /**
     * params = JSON: {oldPassword, newPassword} changes the password (the old one must match; the next
     * login needs the new one); {userSignPic} keeps the signature picture (a path under /static/),
     * which the login then answers.
     */
    private static Object userMod(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = json(request.param("params"));
        if (params.has("newPassword")) {
            String oldPassword = text(params, "oldPassword");
            String newPassword = text(params, "newPassword");
            if (!oldPassword.equals(user.password)) {
                throw new ApiException(1002, "原密码不正确");
            }
            if (newPassword.isEmpty()) {
                throw new ApiException(4001, "新密码不能为空");
            }
            user.password = newPassword;
        }
        if (params.has("userSignPic")) {
            String sign = text(params, "userSignPic");
            if (!sign.isEmpty() && Store.get().file(sign) == null) {
                throw new ApiException(4004, "签名图片不存在");
            }
            user.userSignPic = sign;
        }
        return null;
    }

    /** params = JSON {content}: kept with the user and the time. */
    private static Object feedback(StubRequest request) {
        User user = request.requireUser();
        String content = text(json(request.param("params")), "content");
        if (content.trim().isEmpty()) {
            throw new ApiException(4001, "反馈内容不能为空");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("userId", user.id);
        entry.put("content", content);
        entry.put("createTime", now());
        state().feedback.add(entry);
        return null;
    }

    /** The feedback received so far (oldest first). */
    public static List<Map<String, String>> feedbackReceived() {
        synchronized (Store.class) {
            return new ArrayList<>(state().feedback);
        }
    }

    // ---------------------------------------------------------------- application centre

    /** params = JSON {versionCode, appPackageName}: the newest published version of that package, or null. */
    private static Object lastVersion(StubRequest request) {
        request.requireUser();
        String packageName = text(json(request.param("params")), "appPackageName");
        Map<String, String> newest = null;
        for (Map<String, String> version : state().apps.versions) {
            if (packageName.equals(version.get("appPackageName"))
                    && (newest == null || number(version.get("versionCode"), 0) > number(newest.get("versionCode"), 0))) {
                newest = version;
            }
        }
        return newest;
    }

    /** Publishes a version of a package (the catalogue's back office); answers its id. */
    public static String publishVersion(String appName, String appPackageName, int versionCode, String versionName,
                                        String updateContent, String appAndroidPath) {
        synchronized (Store.class) {
            Map<String, String> version = new LinkedHashMap<>();
            version.put("id", "v" + (state().apps.versions.size() + 1) + "-" + versionCode);
            version.put("appName", appName);
            version.put("appPackageName", appPackageName);
            version.put("versionCode", String.valueOf(versionCode));
            version.put("versionName", versionName);
            version.put("updateContent", updateContent);
            version.put("appAndroidPath", appAndroidPath);
            version.put("createTime", now());
            state().apps.versions.add(version);
            return version.get("id");
        }
    }

    /** appPackageName = the app asking: the modules it lists. */
    private static Object appList(StubRequest request) {
        request.requireUser();
        String host = request.param("appPackageName");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> module : state().apps.modules) {
            if (host != null && host.equals(module.get("hostPackageName"))) {
                list.add(module);
            }
        }
        return list;
    }

    /** pageNo, pageSize, appPackageName = a module's package: its versions, newest first. */
    private static Object appPage(StubRequest request) {
        request.requireUser();
        String packageName = request.param("appPackageName");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> version : state().apps.versions) {
            if (packageName != null && packageName.equals(version.get("appPackageName"))) {
                list.add(version);
            }
        }
        Collections.sort(list, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return number(b.get("versionCode"), 0) - number(a.get("versionCode"), 0);
            }
        });
        return page(list, request);
    }

    private static Object appVersion(StubRequest request) {
        request.requireUser();
        for (Map<String, String> version : state().apps.versions) {
            if (version.get("id").equals(request.param("id"))) {
                return version;
            }
        }
        throw new ApiException(4004, "应用版本不存在");
    }

    // ---------------------------------------------------------------- smart-site pages

    /** GET client/wisdom/ycjc (扬尘监测) or spjk (视频监控): an HTML page of the caller's company's rows. */
    private static StubResponse wisdomPage(StubRequest request) {
        String page = request.path.substring((P + "wisdom/").length());
        Map<String, List<Map<String, String>>> byCompany = state().wisdom.get(page);
        if (byCompany == null) {
            return StubResponse.notFound(request.path);
        }
        User user = request.user();
        if (user == null) {
            return html("登录已失效，请重新登录", "<p>登录已失效，请重新登录</p>");
        }
        boolean dust = "ycjc".equals(page);
        String title = dust ? "扬尘监测" : "视频监控";
        StringBuilder body = new StringBuilder("<h3>").append(escape(user.companyName)).append("</h3><table border=\"1\">");
        body.append(dust ? "<tr><th>监测点</th><th>PM2.5</th><th>PM10</th><th>噪声(dB)</th><th>时间</th></tr>"
                : "<tr><th>监控点</th><th>状态</th></tr>");
        List<Map<String, String>> rows = byCompany.get(user.tenantId);
        if (rows == null || rows.isEmpty()) {
            body.append("<tr><td colspan=\"5\">暂无数据</td></tr>");
        } else {
            for (Map<String, String> row : rows) {
                body.append("<tr>");
                for (String key : dust ? new String[]{"site", "pm25", "pm10", "noise", "time"} : new String[]{"site", "state"}) {
                    body.append("<td>").append(escape(row.get(key))).append("</td>");
                }
                body.append("</tr>");
            }
        }
        return html(title, body.append("</table>").toString());
    }

    private static StubResponse html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h2>"
                + escape(title) + "</h2>" + body + "</body></html>";
        return new StubResponse(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject json(String text) {
        try {
            JsonElement element = text == null ? null : Store.GSON.fromJson(text, JsonElement.class);
            if (element != null && element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new ApiException(4001, "参数格式不正确");
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
