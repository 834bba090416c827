/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the records (查看记录) and
 * statistics reports (统计报表) of the INSPECT, SCORE and ACCEPT workbenches. It keeps no records of
 * its own: it reads what the other areas hold now, through the accessors below, so whatever those jobs
 * finished shows here with its current status:
 * - patrol records (category "1"): PatrolData (status as the asking user sees it, 33..36);
 * - score records (category "2"): ScoreApi's tasks (43 to score, 44 saved, 45 co-signing, 46 signed);
 * - repair records: RepairApi.problems() that the user takes part in (37..42);
 * - acceptance records: AcceptApi.batches() (27, 28, 29/30).
 * A user sees the patrol, score and acceptance records of the project periods he takes part in (CommonData). Filters (json =
 * FilterRequestEntity): projectIds (period ids or project ids; missing or empty = all), the status of
 * the list ("" = all), acceptanceTypeId ("" = all), problemCode (part of the code), startTime/endTime
 * ("yyyy-MM-dd", both days included, on the record's time: checkBeginTime, reformLastTime, createTime),
 * sortIndex 1 time descending (default), 2 time ascending, 3 project descending, 4 project ascending (the
 * newest first within a project).
 * Reports (json = ReportReq): one row per project period of the user (projectIds as above), per user the
 * number of entries (条数) and of takings part (次数) within the dates, the period totals in z*; all
 * numbers as strings. allData "0" leaves out the users of department type "2" (the safety department
 * above the projects), "1" shows them; orderBy "1" sorts by 条数, "2" by 次数, descending.
 */
package stubserver;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordApi {

    private static final String S = "/safety/client/";

    private RecordApi() {
    }

    public static void register(StubServer server) {
        server.route(S + "safetyAcceptanceInfo/getAcceptanceInfoRecordPage", RecordApi::checkRecords);
        server.route(S + "safetyProblemReformInfo/getProblemReformInfoRecordPage", RecordApi::repairRecords);
        server.route(S + "acceptanceNote/getAcceptanceRecordPage", RecordApi::acceptanceRecords);
        server.route(S + "safetyAcceptanceInfo/getAcceptanceInfoStatisData", request -> report(request, "INSPECT"));
        server.route(S + "safetyAcceptanceBatch/getAcceptanceBatchStatisData", request -> report(request, "ACCEPT"));
        server.route(S + "safetyAcceptanceInfo/getAcceptanceScoreStatisData", request -> report(request, "SCORE"));
    }

    /** The filter of a record list (FilterRequestEntity's keys). */
    static class Filter {
        String[] projectIds;
        String acceptanceStatusId;
        String acceptanceTypeId;
        String reformStatus;
        String problemCode;
        String batchStatusId;
        String startTime;
        String endTime;
        String sortIndex;
        String acceptanceCategory;
    }

    /** A record row with what the filters and the sort read. */
    static final class Row {
        final Map<String, Object> fields;
        final String periodId;
        final String projectNameTree;
        final String status;
        final String typeId;
        final String code;
        final String time;

        Row(Map<String, Object> fields, String periodId, String projectNameTree, String status, String typeId,
            String code, String time) {
            this.fields = fields;
            this.periodId = periodId;
            this.projectNameTree = projectNameTree == null ? "" : projectNameTree;
            this.status = status;
            this.typeId = typeId;
            this.code = code;
            this.time = time == null ? "" : time;
        }
    }

    // ---------------------------------------------------------------- record lists

    /** Patrol records (acceptanceCategory "1") or score records ("2") as PatrolItemEntity/ScoreItemEntity. */
    private static Object checkRecords(StubRequest request) {
        User user = request.requireUser();
        Filter filter = filter(request);
        List<Row> rows = "2".equals(filter.acceptanceCategory) ? scoreRows(user) : patrolRows(user);
        return page(request, select(rows, user, filter, filter.acceptanceStatusId, true));
    }

    /** Reform problems of the category (RepairEntity rows, reformStatus 37..42). */
    private static Object repairRecords(StubRequest request) {
        User user = request.requireUser();
        Filter filter = filter(request);
        return page(request, select(repairRows(user, filter.acceptanceCategory), user, filter,
                filter.reformStatus, false));
    }

    /** Acceptances (ProjectStageEntity rows, batchStatusId 27..30). */
    private static Object acceptanceRecords(StubRequest request) {
        User user = request.requireUser();
        Filter filter = filter(request);
        return page(request, select(acceptanceRows(), user, filter, filter.batchStatusId, false));
    }

    static Filter filter(StubRequest request) {
        String json = request.param("json");
        Filter filter = json == null || json.isEmpty() ? null : Store.GSON.fromJson(json, Filter.class);
        return filter != null ? filter : new Filter();
    }

    /** The rows of the user's periods that pass the filter, sorted by sortIndex. */
    static List<Row> select(List<Row> rows, User user, Filter filter, String status, boolean byType) {
        List<String> mine = CommonData.periodIdsOf(user.id);
        List<Row> kept = new ArrayList<>();
        for (Row row : rows) {
            if (mine.contains(row.periodId)
                    && inProjects(row.periodId, filter.projectIds)
                    && (isEmpty(status) || status.equals(row.status))
                    && (!byType || isEmpty(filter.acceptanceTypeId) || filter.acceptanceTypeId.equals(row.typeId))
                    && (isEmpty(filter.problemCode) || (row.code != null && row.code.contains(filter.problemCode)))
                    && inDates(row.time, filter.startTime, filter.endTime)) {
                kept.add(row);
            }
        }
        sort(kept, filter.sortIndex);
        return kept;
    }

    /** Whether a period is one of ids, or under one of them; null or empty ids take every period. */
    static boolean inProjects(String periodId, String[] ids) {
        if (ids == null || ids.length == 0) {
            return true;
        }
        CommonData.ProjectNode project = CommonData.projectOf(periodId);
        for (String id : ids) {
            if (id != null && (id.equals(periodId) || (project != null && id.equals(project.id)))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the day of time ("yyyy-MM-dd..." ) lies within start..end, both included; empty bounds are open. */
    static boolean inDates(String time, String start, String end) {
        String day = time == null || time.length() < 10 ? time : time.substring(0, 10);
        if (!isEmpty(start) && (day == null || day.compareTo(start) < 0)) {
            return false;
        }
        return isEmpty(end) || (day != null && day.compareTo(end) <= 0);
    }

    /** 1 time descending (also when missing), 2 time ascending, 3 project descending, 4 project ascending. */
    static void sort(List<Row> rows, String sortIndex) {
        final boolean byProject = "3".equals(sortIndex) || "4".equals(sortIndex);
        final boolean ascending = "2".equals(sortIndex) || "4".equals(sortIndex);
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                int order = byProject ? a.projectNameTree.compareTo(b.projectNameTree) : a.time.compareTo(b.time);
                if (order == 0 && byProject) {
                    return b.time.compareTo(a.time);
                }
                return ascending ? order : -order;
            }
        });
    }

    private static Map<String, Object> page(StubRequest request, List<Row> rows) {
        List<Map<String, Object>> fields = new ArrayList<>();
        for (Row row : rows) {
            fields.add(row.fields);
        }
        return PatrolApi.page(fields, request);
    }

    // ---------------------------------------------------------------- what the other areas hold

    /** Every patrol record as this user sees it (PatrolData). */
    static List<Row> patrolRows(User user) {
        List<Row> rows = new ArrayList<>();
        for (PatrolData.Patrol patrol : PatrolData.get().records()) {
            if (!"2".equals(patrol.acceptanceCategory)) {
                String status = patrol.statusFor(user.id);
                rows.add(new Row(PatrolData.row(patrol, user.id), patrol.projectId, patrol.projectNameTree, status,
                        patrol.acceptanceTypeId, null, patrol.checkBeginTime));
            }
        }
        return rows;
    }

    /** Every score task (ScoreApi) as a record row for this user: 43 to score / 44 saved before co-signing. */
    static List<Row> scoreRows(User user) {
        List<Row> rows = new ArrayList<>();
        ScoreApi.State state = ScoreApi.state();
        for (ScoreApi.Task task : state.tasks) {
            String status = task.statusId == null || task.statusId.isEmpty() ? (task.userStatus.containsKey(user.id) ? "44" : "43")
                    : task.statusId;
            ScoreApi.Type type = null;
            for (ScoreApi.Type each : state.seed.scoreTypes) {
                if (each.id.equals(task.acceptanceTypeId)) {
                    type = each;
                }
            }
            String acceptanceFrom = null;
            for (ScoreApi.Standard standard : state.seed.scoreStandards) {
                if (standard.id.equals(task.tableStandardId)) {
                    acceptanceFrom = standard.acceptanceFrom;
                }
            }
            String tree = CommonData.projectNameTree(task.projectId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", task.id);
            row.put("projectId", task.projectId);
            row.put("projectNameTree", tree);
            row.put("acceptanceTypeId", task.acceptanceTypeId);
            row.put("acceptanceTypeName", type == null ? "" : type.name);
            row.put("acceptanceTypeColor", type == null ? null : type.backgroundColor);
            row.put("acceptanceTitle", task.title);
            row.put("checkBeginTime", task.checkBeginTime);
            row.put("remark", task.remark != null ? task.remark : "");
            row.put("checkCreateUserId", task.creatorId);
            row.put("acceptanceFrom", acceptanceFrom);
            row.put("acceptanceStatusId", status);
            rows.add(new Row(row, task.projectId, tree, status, task.acceptanceTypeId, null, task.checkBeginTime));
        }
        return rows;
    }

    /**
     * The reform problems of a category (RepairApi.problems()) that the user takes part in (reform user,
     * rechecker or assigner), once their order is committed (reformStatus set).
     */
    static List<Row> repairRows(User user, String category) {
        String cat = isEmpty(category) ? "1" : category;
        List<Row> rows = new ArrayList<>();
        for (RepairApi.Problem problem : RepairApi.problems()) {
            boolean takesPart = user.id.equals(problem.reformUserId) || user.id.equals(problem.operatUserId)
                    || user.id.equals(problem.perfectUserId);
            if (problem.reformStatus == null || !takesPart || !cat.equals(problem.acceptanceCategory)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", problem.id);
            row.put("projectId", problem.projectId);
            row.put("projectNameTree", problem.projectNameTree);
            row.put("checkContent", problem.checkContent);
            row.put("problemCode", problem.problemCode);
            row.put("reformLastTime", problem.reformLastTime);
            row.put("reformStatus", problem.reformStatus);
            row.put("reformTimes", problem.reformTimes);
            row.put("reformUserId", problem.reformUserId);
            row.put("operatUserId", problem.operatUserId);
            row.put("perfectUserId", problem.perfectUserId);
            rows.add(new Row(row, problem.projectId, problem.projectNameTree, problem.reformStatus, null,
                    problem.problemCode, problem.reformLastTime));
        }
        return rows;
    }

    /** Every acceptance (AcceptApi.batches()) as a ProjectStageEntity row. */
    static List<Row> acceptanceRows() {
        List<Row> rows = new ArrayList<>();
        for (AcceptApi.Batch batch : AcceptApi.batches()) {
            Map<String, Object> row = AcceptApi.row(batch);
            rows.add(new Row(row, batch.projectPeriodId, (String) row.get("regionNameTree"), batch.batchStatusId,
                    null, null, batch.createTime));
        }
        return rows;
    }

    // ---------------------------------------------------------------- reports

    /** The report request (ReportReq's keys). */
    static class ReportReq {
        String allData;
        String orderBy;
        String startTime;
        String endTime;
        List<String> projectIds;
    }

    /** One user's counts within a period. */
    static final class Count {
        final String userId;
        int entries;
        int times;

        Count(String userId) {
            this.userId = userId;
        }
    }

    /** One period's counts: per user, and the totals. */
    static final class Tally {
        final String periodId;
        final Map<String, Count> users = new LinkedHashMap<>();
        int entries;
        int times;

        Tally(String periodId) {
            this.periodId = periodId;
        }

        Count of(String userId) {
            Count count = users.get(userId);
            if (count == null) {
                count = new Count(userId);
                users.put(userId, count);
            }
            return count;
        }
    }

    /**
     * INSPECT: 条数 = check items a user entered, 次数 = patrols he is a check user of; ACCEPT: 验收次数 =
     * acceptances he worked on as safety officer (past 27), 报验次数 = acceptances he reported; SCORE:
     * 评分条数 = items he scored, 评分次数 = score tasks he takes part in. Dates: checkBeginTime / createTime.
     */
    private static Object report(StubRequest request, String type) {
        User user = request.requireUser();
        String json = request.param("json");
        ReportReq req = json == null || json.isEmpty() ? null : Store.GSON.fromJson(json, ReportReq.class);
        if (req == null) {
            req = new ReportReq();
        }
        String[] ids = req.projectIds == null ? null : req.projectIds.toArray(new String[0]);
        Map<String, Tally> tallies = new LinkedHashMap<>();
        for (String periodId : CommonData.periodIdsOf(user.id)) {
            if (inProjects(periodId, ids)) {
                tallies.put(periodId, new Tally(periodId));
            }
        }
        if ("INSPECT".equals(type)) {
            for (PatrolData.Patrol patrol : PatrolData.get().records()) {
                Tally tally = tallies.get(patrol.projectId);
                if (tally == null || "2".equals(patrol.acceptanceCategory)
                        || !inDates(patrol.checkBeginTime, req.startTime, req.endTime)) {
                    continue;
                }
                tally.times++;
                for (PatrolData.Member member : patrol.checkUsers) {
                    tally.of(member.id).times++;
                }
                for (PatrolData.Problem problem : patrol.problems) {
                    if (problem.checkUserId != null) {
                        tally.of(problem.checkUserId).entries++;
                        tally.entries++;
                    }
                }
            }
        } else if ("ACCEPT".equals(type)) {
            for (AcceptApi.Batch batch : AcceptApi.batches()) {
                Tally tally = tallies.get(batch.projectPeriodId);
                if (tally == null || !inDates(batch.createTime, req.startTime, req.endTime)) {
                    continue;
                }
                tally.times++;
                if (batch.createTeamUserId != null) {
                    tally.of(batch.createTeamUserId).times++;
                }
                if (batch.acceptancePersonId != null && !"27".equals(batch.batchStatusId)) {
                    tally.of(batch.acceptancePersonId).entries++;
                    tally.entries++;
                }
            }
        } else {
            for (ScoreApi.Task task : ScoreApi.state().tasks) {
                Tally tally = tallies.get(task.projectId);
                if (tally == null || !inDates(task.checkBeginTime, req.startTime, req.endTime)) {
                    continue;
                }
                tally.times++;
                for (String participant : task.participants) {
                    tally.of(participant).times++;
                }
                for (Map.Entry<String, String> binding : task.bindings.entrySet()) {
                    ScoreApi.TableScore score = task.scores.get(binding.getKey());
                    if (score == null) {
                        continue;
                    }
                    for (ScoreApi.ItemScore item : score.items.values()) {
                        if (item.result != null) {
                            tally.of(binding.getValue()).entries++;
                            tally.entries++;
                        }
                    }
                }
            }
        }
        final boolean byTimes = "2".equals(req.orderBy);
        List<Tally> sorted = new ArrayList<>(tallies.values());
        Collections.sort(sorted, new Comparator<Tally>() {
            @Override
            public int compare(Tally a, Tally b) {
                return byTimes ? b.times - a.times : b.entries - a.entries;
            }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Tally tally : sorted) {
            List<Count> counts = new ArrayList<>();
            for (Count count : tally.users.values()) {
                User account = Store.get().userById(count.userId);
                if ("1".equals(req.allData) || account == null || !"2".equals(account.userDepartmentType)) {
                    counts.add(count);
                }
            }
            Collections.sort(counts, new Comparator<Count>() {
                @Override
                public int compare(Count a, Count b) {
                    return byTimes ? b.times - a.times : b.entries - a.entries;
                }
            });
            List<Map<String, Object>> users = new ArrayList<>();
            for (Count count : counts) {
                CommonData.Person person = CommonData.personAnywhere(tally.periodId, count.userId);
                Map<String, Object> userRow = new LinkedHashMap<>();
                userRow.put("userName", person == null ? count.userId : person.userName);
                userRow.put("xjtsTimes", String.valueOf(count.entries));
                userRow.put("xjcsTimes", String.valueOf(count.times));
                users.add(userRow);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("projectName", CommonData.projectNameTree(tally.periodId));
            row.put("zxjtsTimes", String.valueOf(tally.entries));
            row.put("zxjcsTimes", String.valueOf(tally.times));
            row.put("userReports", users);
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
