/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): rectification orders (整改)
 * of both workbenches (acceptanceCategory "1" INSPECT, "2" SCORE).
 * An order comes from a launched rectification (addAcceptanceReform), from a patrol once its creator
 * signed it off (PatrolData, status 35/36; its items are the problems), from a score sheet in joint
 * signing (ScoreApi, 45/46) with a reform person (its items with deducted points are the problems), or
 * from seed-repair.json ("repairOrders"); checks are joined in whenever the state is read. Orders with an overall responsible person (reformUserId) wait
 * in his assign list (perfectStatus 1 待指派, 2 saved) until he commits them (3); then, like the orders
 * whose problems name their own reform users, each problem starts at 37 for its reform user, with the
 * order's creator as rechecker (operatUserId). Problem statuses: 37 to rectify, 38 saved, 39 submitted,
 * 40 recheck passed, 41 failed, 42 failed and resent (a new round of the same problem at 37, reformTimes+1).
 * Lists (getNeedOperatPage status 1..4) show what the user takes part in (RecordApi reads them for the records).
 * Refusals: 4000 bad params, 6004 no such order/problem, 6005 not your turn (wrong user or status),
 * 6006 commit with unfinished problems. The state belongs to the Store it was made for (Store.reset()).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RepairApi {

    private static final String ORDER = "/safety/client/safetyReformOrderInfo/";
    private static final String PROBLEM = "/safety/client/safetyProblemReformInfo/";

    /** A picture: attachPath is the name under /static/. */
    public static class Attach {
        public String id;
        public String attachPath;
    }

    /** A problem of an order, with the field names of the app's RepairEntity. */
    public static class Problem {
        public String id;
        public String orderId;
        public String problemCode;
        public String projectId;
        public String projectNameTree;
        public String acceptanceCategory;
        public String checkContent;
        public String checkResult;
        public String checkUserName;
        public String checkBeginTime;
        public List<Attach> problemPicList = new ArrayList<>();
        public String reformTeamId;
        public String reformTeamName;
        public String reformUserId;
        public String reformUserName;
        public String reformLastTime;
        public String reformStandards;
        /** null until the order is committed; then "37".."42". */
        public String reformStatus;
        public String operatUserId;
        public String perfectUserId;
        public int reformTimes = 1;
        public String reformExecuteRemark;
        public String reformExecuteTime;
        public List<Attach> reformPicList = new ArrayList<>();
        public String reformCheckSuggestion;
        public String reformCheckResult;
        public String reformCheckUserName;
        public String refromCheckTime;
    }

    /** An order (AssignEntity field names) with its problems. */
    public static class Order {
        public String id;
        public String reformOrderCode;
        public String projectId;
        public String projectNameTree;
        public String acceptanceTypeId;
        public String acceptanceTypeName;
        public String acceptanceTypeColor;
        public String acceptanceTitle;
        public String acceptanceFrom;
        public String acceptanceCategory;
        public String checkBeginTime;
        public String creatorId;
        public String reformUserId;
        public String reformUserName;
        public String reformLastTime;
        public String reformStandards;
        /** "1" waiting for assignment, "2" saved, "3" committed. */
        public String perfectStatus;
        public List<Problem> problemList = new ArrayList<>();
    }

    /** The orders of one Store. */
    static final class State {
        final List<Order> orders = new ArrayList<>();
        /** "patrol:<id>" / "score:<id>" of the checks already turned into orders. */
        final Set<String> imported = new HashSet<>();
        int nextId = 1;
    }

    private static Store owner;
    private static State state;

    private RepairApi() {
    }

    public static void register(StubServer server) {
        server.route(ORDER + "getNeedOperatPage", RepairApi::page);
        server.route(ORDER + "getSafetyReformOrderInfoDetail", request -> {
            request.requireUser();
            return order(request.param("id"));
        });
        server.route(ORDER + "perfectOrder", RepairApi::perfect);
        server.route("/safety/client/safetyAcceptanceReform/addAcceptanceReform", RepairApi::launch);
        server.route(PROBLEM + "getSafetyProblemReformInfoDetail", request -> {
            request.requireUser();
            return problem(request.param("id"));
        });
        server.route(PROBLEM + "reformProblem", RepairApi::reform);
        server.route(PROBLEM + "checkReform", RepairApi::check);
        server.route(PROBLEM + "resendReform", RepairApi::resend);
    }

    /** The state of the current Store, seeded from "repairOrders", with finished checks joined in. */
    static State state() {
        // The server holds Store.class while a route runs; take the same lock, never another first.
        synchronized (Store.class) {
            Store store = Store.get();
            if (owner != store || state == null) {
                state = new State();
                owner = store;
                List<Order> seeded = store.section("repairOrders", new TypeToken<List<Order>>() { }.getType());
                if (seeded != null) {
                    state.orders.addAll(seeded);
                }
            }
            importSignedPatrols(state);
            importSignedScores(state);
            return state;
        }
    }

    /** Every order, newest first. */
    public static List<Order> orders() {
        return state().orders;
    }

    /** Every problem of every order (the rounds of a resent problem included). */
    public static List<Problem> problems() {
        List<Problem> all = new ArrayList<>();
        for (Order order : state().orders) {
            all.addAll(order.problemList);
        }
        return all;
    }

    // ---------------------------------------------------------------- joins with other areas

    /** A patrol signed off by its creator (35/36) becomes an order with its items as problems. */
    private static void importSignedPatrols(State state) {
        for (PatrolData.Patrol patrol : new ArrayList<>(PatrolData.get().records())) {
            String key = "patrol:" + patrol.id;
            if (!("35".equals(patrol.acceptanceStatusId) || "36".equals(patrol.acceptanceStatusId))
                    || !state.imported.add(key) || patrol.problems.isEmpty()) {
                continue;
            }
            Order order = newOrder(state, patrol.projectId, "1", patrol.checkCreateUserId);
            order.projectNameTree = patrol.projectNameTree;
            order.acceptanceTypeId = patrol.acceptanceTypeId;
            order.acceptanceTypeName = patrol.acceptanceTypeName;
            order.acceptanceTypeColor = patrol.acceptanceTypeColor;
            order.acceptanceTitle = patrol.acceptanceTitle;
            order.acceptanceFrom = patrol.acceptanceFrom;
            order.checkBeginTime = patrol.checkBeginTime;
            for (PatrolData.Problem item : patrol.problems) {
                if ("1".equals(item.isSealed)) {
                    continue;
                }
                Problem problem = newProblem(state, order);
                problem.checkContent = item.checkContent;
                problem.checkResult = item.checkResult;
                problem.checkUserName = item.checkUserName;
                problem.reformTeamId = item.reformTeamId;
                problem.reformTeamName = item.reformTeamName;
                problem.reformUserId = item.reformUserId;
                problem.reformUserName = item.reformUserName;
                problem.reformLastTime = seconds(item.reformLastTime);
                problem.reformStandards = item.reformStandards;
                for (PatrolData.Attach attach : item.attachList) {
                    problem.problemPicList.add(attach(state, attach.attachPath));
                }
            }
            assignOrDispatch(order, patrol.reformUserId, patrol.reformLastTime, patrol.reformStandards);
        }
    }

    /** A score sheet in joint signing with a reform person becomes an order of its deducted items. */
    private static void importSignedScores(State state) {
        ScoreApi.State scores = ScoreApi.state();
        for (ScoreApi.Task task : new ArrayList<>(scores.tasks)) {
            String key = "score:" + task.id;
            if (isEmpty(task.statusId) || isEmpty(task.reformUserId) || !state.imported.add(key)) {
                continue;
            }
            Order order = newOrder(state, task.projectId, "2", task.creatorId);
            order.acceptanceTypeId = task.acceptanceTypeId;
            for (ScoreApi.Type type : scores.seed.scoreTypes) {
                if (type.id.equals(task.acceptanceTypeId)) {
                    order.acceptanceTypeName = type.name;
                    order.acceptanceTypeColor = type.backgroundColor;
                }
            }
            order.acceptanceTitle = task.title;
            order.acceptanceFrom = "2";
            order.checkBeginTime = task.checkBeginTime;
            for (ScoreApi.Standard standard : scores.seed.scoreStandards) {
                if (!standard.id.equals(task.tableStandardId)) {
                    continue;
                }
                for (ScoreApi.Table table : standard.tables) {
                    ScoreApi.TableScore score = task.scores.get(table.id);
                    for (ScoreApi.Category category : table.categories) {
                        for (ScoreApi.Item item : category.items) {
                            ScoreApi.ItemScore kept = score == null ? null : score.items.get(item.id);
                            if (kept == null || kept.result == null || kept.result <= 0) {
                                continue;
                            }
                            Problem problem = newProblem(state, order);
                            problem.checkContent = item.gradingStandard;
                            problem.checkResult = !isEmpty(kept.remark) ? kept.remark : item.deductScoreStandard;
                            problem.checkUserName = userName(task.projectId, task.bindings.get(table.id));
                            for (String path : kept.attachList) {
                                problem.problemPicList.add(attach(state, path));
                            }
                        }
                    }
                }
            }
            if (order.problemList.isEmpty()) {
                state.orders.remove(order);
            } else {
                assignOrDispatch(order, task.reformUserId, task.reformLastTime, task.reformStandards);
            }
        }
    }

    // ---------------------------------------------------------------- lists

    /** The request's filter (FilterRequestEntity JSON). */
    static class Filter {
        String status;
        String[] projectIds;
        String reformOrderCode;
        String startTime;
        String endTime;
        String acceptanceCategory;
    }

    /** pageNo, pageSize, json: list 1 orders to assign, 2 problems 37/38, 3 problem 39, 4 problems 40-42. */
    private static Object page(StubRequest request) {
        User user = request.requireUser();
        Filter filter = filter(request);
        List<Object> rows = new ArrayList<>();
        if ("1".equals(filter.status)) {
            for (Order order : state().orders) {
                if (inAssignList(order, user.id) && matches(filter, order.acceptanceCategory, order.projectId,
                        order.reformOrderCode, order.checkBeginTime)) {
                    rows.add(order);
                }
            }
        } else {
            List<String> statuses = "2".equals(filter.status) ? Arrays.asList("37", "38")
                    : "3".equals(filter.status) ? Arrays.asList("39") : Arrays.asList("40", "41", "42");
            for (Problem problem : problems()) {
                if (statuses.contains(problem.reformStatus) && takesPart(problem, user.id)
                        && matches(filter, problem.acceptanceCategory, problem.projectId, problem.problemCode,
                        timeOf(problem, filter.status))) {
                    rows.add(problem);
                }
            }
        }
        return PatrolApi.page(rows, request);
    }

    /** An order still being assigned (perfectStatus 1/2) shows in its assigner's and its creator's list 1. */
    private static boolean inAssignList(Order order, String userId) {
        boolean open = "1".equals(order.perfectStatus) || "2".equals(order.perfectStatus);
        return open && (userId.equals(order.reformUserId) || userId.equals(order.creatorId));
    }

    /**
     * This area's part of a period's offline download (RepairDetailData's lists) for the user: the
     * problems of the category he takes part in, whatever their status (the app's offline lists sort
     * them by status), and the orders of his list 1.
     */
    static Map<String, Object> offlineLists(User user, String periodId, String category) {
        List<Problem> problems = new ArrayList<>();
        for (Problem problem : problems()) {
            if (periodId.equals(problem.projectId) && category.equals(problem.acceptanceCategory)
                    && problem.reformStatus != null && takesPart(problem, user.id)) {
                problems.add(problem);
            }
        }
        List<Order> orders = new ArrayList<>();
        for (Order order : state().orders) {
            if (periodId.equals(order.projectId) && category.equals(order.acceptanceCategory)
                    && inAssignList(order, user.id)) {
                orders.add(order);
            }
        }
        Map<String, Object> lists = new LinkedHashMap<>();
        lists.put("reformProblemList", problems);
        lists.put("needPerfectOrderList", orders);
        return lists;
    }

    private static Filter filter(StubRequest request) {
        String json = request.param("json");
        Filter filter = isEmpty(json) ? null : Store.GSON.fromJson(json, Filter.class);
        return filter != null ? filter : new Filter();
    }

    private static boolean matches(Filter filter, String category, String projectId, String code, String time) {
        if (!isEmpty(filter.acceptanceCategory) && !filter.acceptanceCategory.equals(category)) {
            return false;
        }
        if (filter.projectIds != null && filter.projectIds.length > 0
                && !Arrays.asList(filter.projectIds).contains(projectId)) {
            return false;
        }
        if (!isEmpty(filter.reformOrderCode) && (code == null || !code.contains(filter.reformOrderCode))) {
            return false;
        }
        String day = time == null || time.length() < 10 ? null : time.substring(0, 10);
        if (!isEmpty(filter.startTime) && !"null".equals(filter.startTime)
                && (day == null || day.compareTo(filter.startTime) < 0)) {
            return false;
        }
        return isEmpty(filter.endTime) || "null".equals(filter.endTime)
                || (day != null && day.compareTo(filter.endTime) <= 0);
    }

    private static String timeOf(Problem problem, String status) {
        return "2".equals(status) ? problem.reformLastTime
                : "3".equals(status) ? problem.reformExecuteTime : problem.refromCheckTime;
    }

    private static boolean takesPart(Problem problem, String userId) {
        return userId.equals(problem.reformUserId) || userId.equals(problem.operatUserId)
                || userId.equals(problem.perfectUserId);
    }

    // ---------------------------------------------------------------- launch and assignment

    /** LanchRepairInfo in params: a new order of the user's rows (per-row reform users, or one overall person). */
    private static Object launch(StubRequest request) {
        User user = request.requireUser();
        Map<String, Object> body = json(request);
        String projectId = text(body, "projectId");
        List<?> rows = (List<?>) body.get("problemList");
        if (CommonData.period(projectId) == null || rows == null || rows.isEmpty()
                || isEmpty(text(body, "acceptanceTitle"))) {
            throw new ApiException(4000, "参数错误");
        }
        State state = state();
        Order order = newOrder(state, projectId, text(body, "acceptanceCategory"), user.id);
        order.acceptanceTitle = text(body, "acceptanceTitle");
        order.acceptanceFrom = text(body, "acceptanceFrom");
        order.checkBeginTime = now();
        for (Object each : rows) {
            @SuppressWarnings("unchecked")
            Map<String, Object> row = (Map<String, Object>) each;
            Problem problem = newProblem(state, order);
            problem.checkContent = text(row, "checkContent");
            problem.checkUserName = user.realName;
            problem.reformTeamId = text(row, "reformTeamId");
            CommonData.Team team = isEmpty(problem.reformTeamId) ? null : CommonData.team(projectId, problem.reformTeamId);
            problem.reformTeamName = team != null ? team.teamName : null;
            problem.reformUserId = text(row, "reformUserId");
            problem.reformUserName = userName(projectId, problem.reformUserId);
            problem.reformLastTime = seconds(text(row, "reformLastTime"));
            problem.reformStandards = text(row, "reformStandards");
            Object pictures = row.get("attachList");
            if (pictures instanceof List) {
                for (Object path : (List<?>) pictures) {
                    problem.problemPicList.add(attach(state, String.valueOf(path)));
                }
            }
        }
        assignOrDispatch(order, text(body, "reformUserId"), text(body, "reformLastTime"), text(body, "reformStandards"));
        return "";
    }

    /** AssignEntity in params: the assigner saves ("2") or commits ("3") the problems' assignments. */
    private static Object perfect(StubRequest request) {
        User user = request.requireUser();
        Map<String, Object> body = json(request);
        Order order = order(text(body, "id"));
        String perfectStatus = text(body, "perfectStatus");
        if (!user.id.equals(order.reformUserId) || "3".equals(order.perfectStatus)) {
            throw new ApiException(6005, "您不能指派该整改单");
        }
        if (!"2".equals(perfectStatus) && !"3".equals(perfectStatus)) {
            throw new ApiException(4000, "参数错误");
        }
        Object rows = body.get("problemList");
        if (rows instanceof List) {
            for (Object each : (List<?>) rows) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) each;
                Problem problem = problemOf(order, text(row, "id"));
                if (problem == null) {
                    continue;
                }
                problem.reformTeamId = text(row, "reformTeamId");
                problem.reformTeamName = text(row, "reformTeamName");
                problem.reformUserId = text(row, "reformUserId");
                problem.reformUserName = isEmpty(problem.reformUserId) ? null
                        : userName(order.projectId, problem.reformUserId);
                problem.reformLastTime = seconds(text(row, "reformLastTime"));
                problem.reformStandards = text(row, "reformStandards");
            }
        }
        if ("3".equals(perfectStatus)) {
            for (Problem problem : order.problemList) {
                if (isEmpty(problem.reformUserId) || isEmpty(problem.reformLastTime)) {
                    throw new ApiException(6006, "存在未填完的整改单");
                }
            }
            for (Problem problem : order.problemList) {
                problem.perfectUserId = user.id;
                problem.reformStatus = "37";
            }
        }
        order.perfectStatus = perfectStatus;
        return "";
    }

    /** With an overall person the order waits in his assign list; else each problem starts at 37. */
    private static void assignOrDispatch(Order order, String reformUserId, String lastTime, String standards) {
        order.reformLastTime = seconds(lastTime);
        order.reformStandards = standards;
        if (!isEmpty(reformUserId)) {
            order.reformUserId = reformUserId;
            order.reformUserName = userName(order.projectId, reformUserId);
            order.perfectStatus = "1";
            for (Problem problem : order.problemList) {
                if (isEmpty(problem.reformLastTime)) {
                    problem.reformLastTime = order.reformLastTime;
                }
                if (isEmpty(problem.reformStandards)) {
                    problem.reformStandards = order.reformStandards;
                }
            }
        } else {
            order.perfectStatus = "3";
            for (Problem problem : order.problemList) {
                problem.perfectUserId = order.creatorId;
                problem.reformStatus = "37";
            }
        }
    }

    // ---------------------------------------------------------------- rectify, recheck, resend

    /** RepairReqInfo{id, reformExecuteRemark, reformStatus 38/39, reformPicList}: the reform user's save or submit. */
    private static Object reform(StubRequest request) {
        User user = request.requireUser();
        Map<String, Object> body = json(request);
        Problem problem = problem(text(body, "id"));
        String status = text(body, "reformStatus");
        if (!user.id.equals(problem.reformUserId)
                || !("37".equals(problem.reformStatus) || "38".equals(problem.reformStatus))) {
            throw new ApiException(6005, "您不能整改该问题");
        }
        if (!"38".equals(status) && !"39".equals(status)) {
            throw new ApiException(4000, "参数错误");
        }
        problem.reformExecuteRemark = text(body, "reformExecuteRemark");
        List<Attach> pictures = new ArrayList<>();
        Object paths = body.get("reformPicList");
        if (paths instanceof List) {
            for (Object path : (List<?>) paths) {
                Attach known = null;
                for (Attach old : problem.reformPicList) {
                    if (old.attachPath.equals(path)) {
                        known = old;
                    }
                }
                pictures.add(known != null ? known : attach(state(), String.valueOf(path)));
            }
        }
        problem.reformPicList = pictures;
        problem.reformStatus = status;
        if ("39".equals(status)) {
            problem.reformExecuteTime = now();
        }
        return "";
    }

    /** RepairReqInfo{id, reformCheckSuggestion, reformCheckResult "1"/"0"}: the rechecker's pass (40) or fail (41). */
    private static Object check(StubRequest request) {
        User user = request.requireUser();
        Map<String, Object> body = json(request);
        Problem problem = problem(text(body, "id"));
        String result = text(body, "reformCheckResult");
        if (!user.id.equals(problem.operatUserId) || !"39".equals(problem.reformStatus)) {
            throw new ApiException(6005, "您不能复查该问题");
        }
        if (!"1".equals(result) && !"0".equals(result)) {
            throw new ApiException(4000, "参数错误");
        }
        problem.reformCheckResult = result;
        problem.reformCheckSuggestion = text(body, "reformCheckSuggestion");
        problem.reformCheckUserName = user.realName;
        problem.refromCheckTime = now();
        problem.reformStatus = "1".equals(result) ? "40" : "41";
        return "";
    }

    /** RepairReqInfo{id, reformLastTime}: after a fail (41) the rechecker sends the next round (41 -> 42, new 37). */
    private static Object resend(StubRequest request) {
        User user = request.requireUser();
        Map<String, Object> body = json(request);
        Problem failed = problem(text(body, "id"));
        if (!user.id.equals(failed.operatUserId) || !"41".equals(failed.reformStatus)) {
            throw new ApiException(6005, "您不能重发该整改单");
        }
        if (isEmpty(text(body, "reformLastTime"))) {
            throw new ApiException(4000, "请先选择整改期限！");
        }
        State state = state();
        Order order = order(failed.orderId);
        Problem next = Store.GSON.fromJson(Store.GSON.toJson(failed), Problem.class);
        next.id = "rp" + (state.nextId++);
        next.reformTimes = failed.reformTimes + 1;
        next.reformLastTime = seconds(text(body, "reformLastTime"));
        next.reformStatus = "37";
        next.reformExecuteRemark = null;
        next.reformExecuteTime = null;
        next.reformPicList = new ArrayList<>();
        next.reformCheckSuggestion = null;
        next.reformCheckResult = null;
        next.reformCheckUserName = null;
        next.refromCheckTime = null;
        failed.reformStatus = "42";
        order.problemList.add(next);
        return "";
    }

    // ---------------------------------------------------------------- helpers

    private static Order newOrder(State state, String projectId, String category, String creatorId) {
        Order order = new Order();
        order.id = "ro" + (state.nextId++);
        order.reformOrderCode = "ZG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.id.substring(2);
        order.projectId = projectId;
        order.projectNameTree = CommonData.projectNameTree(projectId);
        order.acceptanceCategory = "2".equals(category) ? "2" : "1";
        order.creatorId = creatorId;
        order.perfectStatus = "1";
        state.orders.add(0, order);
        return order;
    }

    private static Problem newProblem(State state, Order order) {
        Problem problem = new Problem();
        problem.id = "rp" + (state.nextId++);
        problem.orderId = order.id;
        problem.problemCode = order.reformOrderCode + "-" + (order.problemList.size() + 1);
        problem.projectId = order.projectId;
        problem.projectNameTree = order.projectNameTree;
        problem.acceptanceCategory = order.acceptanceCategory;
        problem.checkBeginTime = order.checkBeginTime != null ? order.checkBeginTime : now();
        problem.operatUserId = order.creatorId;
        order.problemList.add(problem);
        return problem;
    }

    private static Attach attach(State state, String path) {
        Attach attach = new Attach();
        attach.id = "ra" + (state.nextId++);
        attach.attachPath = path;
        return attach;
    }

    public static Order order(String id) {
        for (Order order : state().orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        throw new ApiException(6004, "该整改单不存在");
    }

    static Problem problem(String id) {
        for (Problem problem : problems()) {
            if (problem.id.equals(id)) {
                return problem;
            }
        }
        throw new ApiException(6004, "该整改问题不存在");
    }

    private static Problem problemOf(Order order, String id) {
        for (Problem problem : order.problemList) {
            if (problem.id.equals(id)) {
                return problem;
            }
        }
        return null;
    }

    private static String userName(String periodId, String userId) {
        CommonData.Person person = isEmpty(userId) ? null : CommonData.personAnywhere(periodId, userId);
        return person != null ? person.userName : null;
    }

    private static Map<String, Object> json(StubRequest request) {
        String params = request.param("params");
        Map<String, Object> body = isEmpty(params) ? null
                : Store.GSON.<Map<String, Object>>fromJson(params, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        if (body == null) {
            throw new ApiException(4000, "参数错误");
        }
        return body;
    }

    private static String text(Map<String, Object> body, String name) {
        Object value = body.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** "yyyy-MM-dd HH:mm" as the app sends it -> "yyyy-MM-dd HH:mm:ss" as the lists parse it. */
    private static String seconds(String time) {
        return time != null && time.length() == 16 ? time + ":00" : time;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
