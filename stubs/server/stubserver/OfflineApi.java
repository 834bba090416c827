/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the offline screen's
 * routes (下载上传). client/procedureInfo/getProjectDetailList answers the user's projects with their
 * periods (CommonData's tree); the downloads client/downloadOfflineData,
 * client/downloadCheckOfflineData and client/downloadScoreOfflineData answer, outside the envelope, a
 * 13-byte header (byte 0, a big-endian length in bytes 1-4, filler) and then one JSON object with the
 * period's data as the online routes show it to the user: the acceptances he is the safety officer of
 * (AcceptApi), the patrols he takes part in (PatrolData), the score sheets he scores or signs
 * (ScoreApi's own detail route, asked in-process), the check-content tree, teams, persons and regions
 * of the period (CommonData), and his rectification problems and orders to perfect (RepairApi). The
 * uploads go to the online routes themselves (addAcceptanceInfo, addAcceptanceRecord,
 * addAcceptanceScoreRecord, perfectOrder, reformProblem, checkReform), so the offline work lands in
 * the same state as online work.
 * The period list also holds the projects of seed-offline.json's offlineProjects whose periods the
 * user takes part in (offlinePeriodMembers), so that a user can have several projects there.
 * Without a valid login a download answers HTTP 403 (the app then posts no event).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OfflineApi {

    private static final String CLIENT = "/safety/client/";
    private static final String SCORE_DETAIL = CLIENT + "safetyAcceptanceScore/getAcceptanceScoreInfoData";
    /** The length the header announces; the app uses it only for progress and the file it preallocates. */
    private static final int ANNOUNCED_LENGTH = 4096;

    private OfflineApi() {
    }

    public static void register(StubServer server) {
        server.route(CLIENT + "procedureInfo/getProjectDetailList", OfflineApi::projects);
        server.rawPrefix(CLIENT + "downloadOfflineData", request -> download(request, acceptData(request)));
        server.rawPrefix(CLIENT + "downloadCheckOfflineData", request -> download(request, checkData(request)));
        server.rawPrefix(CLIENT + "downloadScoreOfflineData", request -> download(request, scoreData(request)));
    }

    /** The user's projects (id, projectName) with their periods (list[].id, periodName). */
    private static Object projects(StubRequest request) {
        User user = request.requireUser();
        List<Map<String, Object>> projects = new ArrayList<>();
        for (CommonData.ProjectNode node : CommonData.projectTreeFor(user)) {
            Map<String, Object> project = new LinkedHashMap<>();
            project.put("id", node.id);
            project.put("projectName", node.name);
            List<Map<String, Object>> periods = new ArrayList<>();
            for (CommonData.ProjectNode leaf : node.list) {
                Map<String, Object> period = new LinkedHashMap<>();
                period.put("id", leaf.id);
                period.put("periodName", leaf.periodName);
                periods.add(period);
            }
            project.put("list", periods);
            projects.add(project);
        }
        for (CommonData.ProjectNode node : offlineProjects()) {
            List<Map<String, Object>> periods = new ArrayList<>();
            for (CommonData.ProjectNode leaf : node.list) {
                if (offlineMembers(leaf.id).contains(user.id)) {
                    Map<String, Object> period = new LinkedHashMap<>();
                    period.put("id", leaf.id);
                    period.put("periodName", leaf.periodName);
                    periods.add(period);
                }
            }
            if (!periods.isEmpty()) {
                Map<String, Object> project = new LinkedHashMap<>();
                project.put("id", node.id);
                project.put("projectName", node.name);
                project.put("list", periods);
                projects.add(project);
            }
        }
        return projects;
    }

    /** The projects only this screen adds (seed-offline.json offlineProjects). */
    private static List<CommonData.ProjectNode> offlineProjects() {
        List<CommonData.ProjectNode> nodes = Store.get().section("offlineProjects",
                new TypeToken<List<CommonData.ProjectNode>>() { }.getType());
        return nodes != null ? nodes : new ArrayList<CommonData.ProjectNode>();
    }

    /** The members of a period of offlineProjects (seed-offline.json offlinePeriodMembers). */
    private static List<String> offlineMembers(String periodId) {
        Map<String, List<String>> all = Store.get().section("offlinePeriodMembers",
                new TypeToken<Map<String, List<String>>>() { }.getType());
        List<String> members = all == null ? null : all.get(periodId);
        return members != null ? members : new ArrayList<String>();
    }

    /** The framed reply, or 403 when the data is null (no login / not a member of the period). */
    private static StubResponse download(StubRequest request, Map<String, Object> data) throws Exception {
        if (data == null) {
            return new StubResponse(403, "text/plain; charset=utf-8",
                    "no access".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(ANNOUNCED_LENGTH >>> 24);
        out.write(ANNOUNCED_LENGTH >>> 16 & 0xFF);
        out.write(ANNOUNCED_LENGTH >>> 8 & 0xFF);
        out.write(ANNOUNCED_LENGTH & 0xFF);
        out.write("00000000".getBytes(StandardCharsets.US_ASCII));
        out.write(Store.GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        return new StubResponse(200, "application/octet-stream", out.toByteArray());
    }

    /** The period of the request if the user of the request takes part in it, else null. */
    private static String memberPeriod(StubRequest request, User user) {
        String periodId = request.param("projectPeriodId");
        return user != null && periodId != null && (CommonData.membersOf(periodId).contains(user.id)
                || offlineMembers(periodId).contains(user.id)) ? periodId : null;
    }

    /** AcceptOffLineData: the period's acceptances, companies, teams and persons (AcceptApi). */
    private static Map<String, Object> acceptData(StubRequest request) {
        User user = request.user();
        String periodId = memberPeriod(request, user);
        return periodId == null ? null : AcceptApi.offlineData(user, periodId);
    }

    /** CheckOffLineData: acceptanceResult (patrols and the period's reference data), reformResult. */
    private static Map<String, Object> checkData(StubRequest request) {
        User user = request.user();
        String periodId = memberPeriod(request, user);
        if (periodId == null) {
            return null;
        }
        List<Map<String, Object>> patrols = new ArrayList<>();
        for (PatrolData.Patrol patrol : PatrolData.get().records()) {
            if (periodId.equals(patrol.projectId) && patrol.member(user.id) != null) {
                patrols.add(PatrolData.detail(patrol, user.id));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("acceptanceList", patrols);
        result.put("tableTree", CommonData.checkContentTree());
        result.put("teamUserList", CommonData.teams(periodId));
        result.put("userList", CommonData.persons(periodId));
        result.put("projectRegionTree", CommonData.regions(periodId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("acceptanceResult", result);
        data.put("reformResult", reformResult(user, periodId, "1"));
        return data;
    }

    /**
     * ScoreOffLineData: acceptanceResult (the user's score sheets as his scoring screens ask for them,
     * allData "0": the creator's with every table, a scorer's with his own; the period's persons),
     * reformResult.
     */
    private static Map<String, Object> scoreData(StubRequest request) throws Exception {
        User user = request.user();
        String periodId = memberPeriod(request, user);
        if (periodId == null) {
            return null;
        }
        List<Object> sheets = new ArrayList<>();
        for (ScoreApi.Task task : ScoreApi.state().tasks) {
            if (periodId.equals(task.projectId) && ScoreApi.listOf(task, user.id) != 0) {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("id", task.id);
                params.put("allData", "0");
                sheets.add(StubServer.routeOf(SCORE_DETAIL).handle(new StubRequest(request, SCORE_DETAIL, params)));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("acceptanceList", sheets);
        result.put("userList", CommonData.persons(periodId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("acceptanceResult", result);
        data.put("reformResult", reformResult(user, periodId, "2"));
        return data;
    }

    /**
     * RepairDetailData: the reform problems and orders to perfect of the user in the period and the
     * workbench's category ("1" check, "2" score) from the rectification area's state, the period's
     * rectification teams and the user's project tree.
     */
    private static Map<String, Object> reformResult(User user, String periodId, String category) {
        Map<String, Object> lists = RepairApi.offlineLists(user, periodId, category);
        Map<String, Object> reform = new LinkedHashMap<>();
        reform.put("reformProblemList", lists.get("reformProblemList"));
        reform.put("teamUserList", CommonData.teams(periodId));
        reform.put("needPerfectOrderList", lists.get("needPerfectOrderList"));
        reform.put("projectTree", CommonData.projectTreeFor(user));
        return reform;
    }
}
