/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the score workbench
 * (评分). A user starts a score task (project period, table standard, score type, participants, copy
 * persons, each chosen table bound to one participant who scores it); each scorer scores his tables
 * item by item (temp-saved "0" or submitted "1"); the creator's submit starts joint signing (status id
 * 45) and the sheet is signed (46) when every participant has signed, which sends the copy persons (of
 * the start and of the sheet) a copy notice (MainApi). Lists per user:
 * 1 待评分 = creator or scorer who has neither temp-saved nor submitted, 2 暂存 = temp-saved or
 * submitted before joint signing, 3 待签字 = joint signing and not signed yet, 4 已签字 = signed.
 * Score tables and types come from seed-score.json, projects and persons from seed-common.json.
 * State hangs off the current Store: Store.reset() starts it afresh.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ScoreApi {

    private static final String PREFIX = "/safety/client/safetyAcceptanceScore/";
    /** Joint signing in progress / every participant signed. */
    static final String JOINT_SIGNING = "45";
    static final String SIGNED = "46";

    private static Store owner;
    private static State state;

    private ScoreApi() {
    }

    public static void register(StubServer server) {
        server.route(PREFIX + "getScoreTypeList", request -> {
            request.requireUser();
            return seed().scoreTypes;
        });
        server.route(PREFIX + "getTableStandardInfoList", ScoreApi::standards);
        server.route(PREFIX + "getTableList", ScoreApi::tables);
        server.route(PREFIX + "addAcceptanceScore", ScoreApi::add);
        server.route(PREFIX + "updateAcceptanceScore", ScoreApi::update);
        server.route(PREFIX + "getAcceptanceScoreStartData", ScoreApi::startData);
        server.route(PREFIX + "deleteAcceptanceScore", ScoreApi::delete);
        server.route(PREFIX + "getAcceptanceScoreInfoPage", ScoreApi::page);
        server.route(PREFIX + "getAcceptanceScoreInfoData", ScoreApi::sheet);
        server.route(PREFIX + "addAcceptanceScoreRecord", ScoreApi::record);
        server.route(PREFIX + "updateAcceptanceScoreRecord", ScoreApi::record);
        server.route(PREFIX + "doSign", ScoreApi::sign);
    }

    // ---------------------------------------------------------------- state

    /** Seeded libraries (seed-score.json). */
    static class Seed {
        List<Type> scoreTypes = new ArrayList<>();
        List<Standard> scoreStandards = new ArrayList<>();
    }

    static class Type {
        String id;
        String name;
        String backgroundColor;
    }

    static class Standard {
        String id;
        String name;
        String acceptanceFrom;
        List<Table> tables = new ArrayList<>();
    }

    static class Table {
        String id;
        String name;
        List<Category> categories = new ArrayList<>();
    }

    static class Category {
        String name;
        String isDominant;
        int totalScore;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String id;
        String gradingStandard;
        String deductScoreStandard;
    }

    /** One item's score as kept: null result = not scored. */
    public static class ItemScore {
        public String checkId;
        public Integer result;
        public String remark;
        public List<String> attachList = new ArrayList<>();
    }

    /** One table of a task as scored so far. */
    public static class TableScore {
        public Map<String, ItemScore> items = new HashMap<>();
        /** Category index -> "1" counted / "0" left out. */
        Map<Integer, String> selected = new HashMap<>();
    }

    /** A score task (评分任务) and its sheet; seed-score.json's scoreTasks use these names. */
    public static class Task {
        public String id;
        public String creatorId;
        public String projectId;
        public String tableStandardId;
        public String acceptanceTypeId;
        public String checkBeginTime;
        public String title;
        public String remark;
        public List<String> participants = new ArrayList<>();
        public List<String> startCopies = new ArrayList<>();
        public List<String> recordCopies = new ArrayList<>();
        /** Bound table id -> its scorer, in the standard's order. */
        public Map<String, String> bindings = new LinkedHashMap<>();
        public Map<String, TableScore> scores = new HashMap<>();
        /** User id -> "0" temp-saved / "1" submitted. */
        public Map<String, String> userStatus = new HashMap<>();
        public Set<String> signed = new LinkedHashSet<>();
        public String statusId = "";
        public String scoreResult;
        public String scoreLevel;
        public String reformStandards;
        public String reformLastTime;
        public String reformUserId;
    }

    static class State {
        final Seed seed;
        /** Newest first. */
        final List<Task> tasks = new ArrayList<>();
        int nextId = 1;

        State(Seed seed) {
            this.seed = seed;
        }
    }

    /** The state of the current Store (a fresh one after Store.reset()). */
    static State state() {
        Store store = Store.get();
        if (owner != store || state == null) {
            Seed seed = new Seed();
            List<Type> types = store.section("scoreTypes", new TypeToken<List<Type>>() { }.getType());
            List<Standard> standards = store.section("scoreStandards", new TypeToken<List<Standard>>() { }.getType());
            if (types != null) {
                seed.scoreTypes = types;
            }
            if (standards != null) {
                seed.scoreStandards = standards;
            }
            owner = store;
            state = new State(seed);
            List<Task> tasks = store.section("scoreTasks", new TypeToken<List<Task>>() { }.getType());
            if (tasks != null) {
                state.tasks.addAll(tasks);
            }
        }
        return state;
    }

    /** The tasks kept now, newest first. */
    public static List<Task> tasks() {
        return state().tasks;
    }

    private static Seed seed() {
        return state().seed;
    }

    // ---------------------------------------------------------------- libraries

    private static Object standards(StubRequest request) {
        request.requireUser();
        List<Map<String, String>> result = new ArrayList<>();
        for (Standard standard : seed().scoreStandards) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", standard.id);
            row.put("name", standard.name);
            result.add(row);
        }
        return result;
    }

    /** id = table standard id: its tables as StratTableEntity {id, name}. */
    private static Object tables(StubRequest request) {
        request.requireUser();
        Standard standard = standard(request.param("id"));
        if (standard == null) {
            throw new ApiException(4004, "评分表类型不存在");
        }
        List<Map<String, String>> result = new ArrayList<>();
        for (Table table : standard.tables) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", table.id);
            row.put("name", table.name);
            result.add(row);
        }
        return result;
    }

    private static Standard standard(String id) {
        for (Standard standard : seed().scoreStandards) {
            if (standard.id.equals(id)) {
                return standard;
            }
        }
        return null;
    }

    private static Type type(String id) {
        for (Type type : seed().scoreTypes) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    private static Table table(Standard standard, String id) {
        for (Table table : standard.tables) {
            if (table.id.equals(id)) {
                return table;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- tasks

    /** The JSON the start screen sends (PsRequestEntity). */
    static class TaskRequest {
        String id;
        String projectId;
        String tableStandardId;
        String acceptanceTypeId;
        String checkBeginTime;
        String acceptanceTitle;
        String remark;
        String checkCreateUserId;
        String[] checkUserList;
        String[] copyUserList;
        String[] delCheckUserList;
        String[] delCopyUserList;
        List<Binding> userTableList;
    }

    static class Binding {
        String acceptanceUserId;
        String acceptanceTableId;
    }

    private static TaskRequest taskRequest(StubRequest request) {
        String json = request.param("params");
        TaskRequest body = json == null ? null : Store.GSON.fromJson(json, TaskRequest.class);
        if (body == null) {
            throw new ApiException(4001, "参数错误");
        }
        return body;
    }

    /** params = PsRequestEntity JSON with full person lists; the creator is the current user. */
    private static Object add(StubRequest request) {
        User user = request.requireUser();
        TaskRequest body = taskRequest(request);
        if (Common.leafPath(body.projectId) == null || !Common.isMember(body.projectId, user.id)) {
            throw new ApiException(4001, "请选择项目");
        }
        Standard standard = standard(body.tableStandardId);
        if (standard == null) {
            throw new ApiException(4001, "请选择评分表类型");
        }
        if (type(body.acceptanceTypeId) == null) {
            throw new ApiException(4001, "请选择评分类型");
        }
        if (isEmpty(body.acceptanceTitle) || isEmpty(body.checkBeginTime)) {
            throw new ApiException(4001, "请填写评分标题和时间");
        }
        Task task = new Task();
        task.creatorId = user.id;
        task.projectId = body.projectId;
        task.tableStandardId = standard.id;
        task.acceptanceTypeId = body.acceptanceTypeId;
        task.checkBeginTime = body.checkBeginTime;
        task.title = body.acceptanceTitle;
        task.remark = body.remark;
        task.participants.add(user.id);
        addAll(task.participants, body.checkUserList);
        addAll(task.startCopies, body.copyUserList);
        bind(task, standard, body.userTableList);
        State state = state();
        task.id = "sc" + state.nextId++;
        state.tasks.add(0, task);
        return "";
    }

    /** params = PsRequestEntity JSON with id, the added/removed person ids and the checked tables. */
    private static Object update(StubRequest request) {
        User user = request.requireUser();
        TaskRequest body = taskRequest(request);
        Task task = task(body.id);
        if (!user.id.equals(task.creatorId)) {
            throw new ApiException(4003, "只有发起人可以修改");
        }
        if (!task.statusId.isEmpty()) {
            throw new ApiException(4003, "评分已进入联签，不能修改");
        }
        if (isEmpty(body.acceptanceTitle) || isEmpty(body.checkBeginTime)) {
            throw new ApiException(4001, "请填写评分标题和时间");
        }
        task.checkBeginTime = body.checkBeginTime;
        task.title = body.acceptanceTitle;
        task.remark = body.remark;
        addAll(task.participants, body.checkUserList);
        removeAll(task.participants, body.delCheckUserList);
        addAll(task.startCopies, body.copyUserList);
        removeAll(task.startCopies, body.delCopyUserList);
        if (!isEmpty(body.checkCreateUserId) && !body.checkCreateUserId.equals(task.creatorId)) {
            if (!task.participants.contains(body.checkCreateUserId)) {
                throw new ApiException(4001, "发起人须是参与人");
            }
            task.creatorId = body.checkCreateUserId;
        }
        if (!task.participants.contains(task.creatorId)) {
            task.participants.add(0, task.creatorId);
        }
        bind(task, standard(task.tableStandardId), body.userTableList);
        task.userStatus.keySet().retainAll(task.participants);
        return "";
    }

    /** Replaces the table bindings; every table needs a scorer among the participants. */
    private static void bind(Task task, Standard standard, List<Binding> bindings) {
        if (bindings == null || bindings.isEmpty()) {
            throw new ApiException(4001, "请至少选择一个评分表进行发起！");
        }
        Map<String, String> byTable = new HashMap<>();
        for (Binding binding : bindings) {
            if (table(standard, binding.acceptanceTableId) == null) {
                throw new ApiException(4001, "评分表不属于该评分表类型");
            }
            if (isEmpty(binding.acceptanceUserId) || !task.participants.contains(binding.acceptanceUserId)) {
                throw new ApiException(4001, "有评分表里未绑定评分人！");
            }
            byTable.put(binding.acceptanceTableId, binding.acceptanceUserId);
        }
        task.bindings.clear();
        for (Table table : standard.tables) {
            if (byTable.containsKey(table.id)) {
                task.bindings.put(table.id, byTable.get(table.id));
            }
        }
        task.scores.keySet().retainAll(task.bindings.keySet());
    }

    private static Task task(String id) {
        for (Task task : state().tasks) {
            if (task.id.equals(id)) {
                return task;
            }
        }
        throw new ApiException(4004, "评分记录不存在");
    }

    /** id: the creator removes the task from every list. */
    private static Object delete(StubRequest request) {
        User user = request.requireUser();
        Task task = task(request.param("id"));
        if (!user.id.equals(task.creatorId)) {
            throw new ApiException(4003, "只有发起人可以删除");
        }
        state().tasks.remove(task);
        return "";
    }

    /** id: the task as the edit screen shows it (PublishPsEntity), every table of its standard. */
    private static Object startData(StubRequest request) {
        request.requireUser();
        Task task = task(request.param("id"));
        Standard standard = standard(task.tableStandardId);
        Type type = type(task.acceptanceTypeId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("projectNameTree", Common.leafPath(task.projectId));
        result.put("projectId", task.projectId);
        result.put("checkCreateUserId", task.creatorId);
        result.put("checkCreateUserName", Common.person(task.projectId, task.creatorId).get("userName"));
        result.put("tableStandardId", standard.id);
        result.put("tableStandardName", standard.name);
        result.put("acceptanceTypeId", type.id);
        result.put("acceptanceTypeName", type.name);
        result.put("acceptanceTypeColor", type.backgroundColor);
        result.put("checkBeginTime", task.checkBeginTime);
        result.put("acceptanceTitle", task.title);
        result.put("remark", task.remark);
        result.put("checkUserList", persons(task, task.participants));
        result.put("scopyUserList", persons(task, task.startCopies));
        List<Map<String, String>> tables = new ArrayList<>();
        for (Table table : standard.tables) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", table.id);
            row.put("name", table.name);
            row.put("acceptanceTableName", table.name);
            row.put("acceptanceUserId", task.bindings.get(table.id));
            tables.add(row);
        }
        result.put("userTableList", tables);
        return result;
    }

    private static List<JsonObject> persons(Task task, List<String> ids) {
        List<JsonObject> persons = new ArrayList<>();
        for (String id : ids) {
            persons.add(Common.person(task.projectId, id));
        }
        return persons;
    }

    // ---------------------------------------------------------------- lists

    /** Which of the four tabs (1..4) the task is in for this user, or 0. */
    public static int listOf(Task task, String userId) {
        if (task.statusId.isEmpty()) {
            boolean scorer = userId.equals(task.creatorId) || task.bindings.containsValue(userId);
            if (!scorer) {
                return 0;
            }
            return task.userStatus.containsKey(userId) ? 2 : 1;
        }
        if (!task.participants.contains(userId)) {
            return 0;
        }
        return task.signed.contains(userId) ? 4 : 3;
    }

    /** pageSize, pageNo, status "1".."4": this user's tasks in that tab, newest first. */
    private static Object page(StubRequest request) {
        User user = request.requireUser();
        int status = parseInt(request.param("status"), 0);
        if (status < 1 || status > 4) {
            throw new ApiException(4001, "参数错误");
        }
        int pageSize = Math.max(1, parseInt(request.param("pageSize"), 10));
        int pageNo = Math.max(1, parseInt(request.param("pageNo"), 1));
        List<Task> mine = new ArrayList<>();
        for (Task task : state().tasks) {
            if (listOf(task, user.id) == status) {
                mine.add(task);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            rows.add(row(mine.get(i), user.id));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        page.put("totalPage", (mine.size() + pageSize - 1) / pageSize);
        page.put("totalRecord", mine.size());
        page.put("results", rows);
        return page;
    }

    /** The fields a list row (ScoreItemEntity) and the sheet (TableEntity) share. */
    private static Map<String, Object> row(Task task, String userId) {
        Standard standard = standard(task.tableStandardId);
        Type type = type(task.acceptanceTypeId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", task.id);
        row.put("projectId", task.projectId);
        row.put("projectNameTree", Common.leafPath(task.projectId));
        row.put("acceptanceTypeId", type.id);
        row.put("acceptanceTypeName", type.name);
        row.put("acceptanceTypeColor", type.backgroundColor);
        row.put("acceptanceTitle", task.title);
        row.put("checkBeginTime", task.checkBeginTime);
        row.put("remark", task.remark);
        row.put("checkCreateUserId", task.creatorId);
        row.put("acceptanceFrom", standard.acceptanceFrom);
        row.put("acceptanceStatus", task.userStatus.get(userId));
        row.put("acceptanceStatusId", task.statusId);
        row.put("totalTables", String.valueOf(task.bindings.size()));
        return row;
    }

    // ---------------------------------------------------------------- the sheet

    /**
     * id, allData: the sheet (TableEntity) with its tables. allData "0" (the scoring screens) gives
     * the creator every table and a scorer his own; anything else gives every table.
     */
    private static Object sheet(StubRequest request) {
        User user = request.requireUser();
        Task task = task(request.param("id"));
        boolean creator = user.id.equals(task.creatorId);
        boolean all = !"0".equals(request.param("allData")) || creator;
        if (!creator && !task.participants.contains(user.id) && !task.startCopies.contains(user.id)
                && !task.recordCopies.contains(user.id)) {
            throw new ApiException(4003, "无权查看该评分记录");
        }
        Map<String, Object> sheet = row(task, user.id);
        sheet.put("acceptanceScoreResult", task.scoreResult);
        sheet.put("acceptanceScoreLevel", task.scoreLevel);
        sheet.put("reformLastTime", task.reformLastTime);
        sheet.put("reformStandards", task.reformStandards);
        sheet.put("reformUserId", task.reformUserId);
        if (!isEmpty(task.reformUserId)) {
            sheet.put("reformUserName", Common.person(task.projectId, task.reformUserId).get("userName"));
        }
        List<JsonObject> signers = persons(task, task.participants);
        for (JsonObject signer : signers) {
            String id = signer.get("id").getAsString();
            signer.addProperty("rid", task.id + "-" + id);
            if (task.signed.contains(id)) {
                User account = Store.get().userById(id);
                signer.addProperty("signResult", "1");
                signer.addProperty("userSignPic", account == null ? "" : account.userSignPic);
            } else {
                signer.remove("userSignPic");
            }
        }
        sheet.put("checkUserList", signers);
        sheet.put("scopyUserList", persons(task, task.startCopies));
        sheet.put("ecopyUserList", persons(task, task.recordCopies));
        Standard standard = standard(task.tableStandardId);
        List<Map<String, Object>> tables = new ArrayList<>();
        for (Map.Entry<String, String> binding : task.bindings.entrySet()) {
            if (all || user.id.equals(binding.getValue())) {
                tables.add(tableView(task, table(standard, binding.getKey()), binding.getValue()));
            }
        }
        sheet.put("userTableList", tables);
        return sheet;
    }

    /** One bound table with its categories, items and scores (TableLarItemEntity). */
    private static Map<String, Object> tableView(Task task, Table table, String scorerId) {
        TableScore score = task.scores.get(table.id);
        JsonObject scorer = Common.person(task.projectId, scorerId);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", table.id);
        view.put("acceptanceTableId", table.id);
        view.put("acceptanceTableName", table.name);
        view.put("acceptanceUserId", scorerId);
        view.put("acceptanceUserName", scorer.get("userName").getAsString());
        view.put("acceptanceUserImg", scorer.has("img") ? scorer.get("img").getAsString() : "");
        view.put("acceptanceUserImgColur", scorer.has("imgColur") ? scorer.get("imgColur").getAsString() : "");
        Totals totals = totals(table, score);
        view.put("isComplete", totals.complete ? "1" : "0");
        List<Map<String, Object>> categories = new ArrayList<>();
        for (int c = 0; c < table.categories.size(); c++) {
            Category category = table.categories.get(c);
            Map<String, Object> mid = new LinkedHashMap<>();
            mid.put("name", category.name);
            mid.put("isDominant", category.isDominant);
            mid.put("isSelected", selected(score, c) ? "1" : "0");
            mid.put("totalScore", category.totalScore);
            mid.put("deductScore", totals.categoryDeduct[c]);
            mid.put("getScore", Math.max(category.totalScore - totals.categoryDeduct[c], 0));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Item item : category.items) {
                ItemScore itemScore = score == null ? null : score.items.get(item.id);
                Map<String, Object> sma = new LinkedHashMap<>();
                sma.put("id", item.id);
                sma.put("gradingStandard", item.gradingStandard);
                sma.put("deductScoreStandard", item.deductScoreStandard);
                List<Map<String, String>> pictures = new ArrayList<>();
                if (itemScore != null) {
                    sma.put("checkId", itemScore.checkId);
                    sma.put("checkScoreResult", itemScore.result);
                    sma.put("checkRemark", itemScore.remark);
                    for (String path : itemScore.attachList) {
                        Map<String, String> picture = new LinkedHashMap<>();
                        picture.put("id", itemScore.checkId + "-" + pictures.size());
                        picture.put("attachPath", path);
                        pictures.add(picture);
                    }
                }
                sma.put("attachList", pictures);
                items.add(sma);
            }
            mid.put("itemList", items);
            categories.add(mid);
        }
        view.put("itemTypeList", categories);
        view.put("totalScore", totals.total);
        view.put("deductScore", totals.deduct);
        view.put("getScore", totals.total - totals.deduct);
        view.put("totalScoreOne", totals.sectionTotal[1]);
        view.put("deductScoreOne", totals.sectionDeduct[1]);
        view.put("getScoreOne", Math.max(totals.sectionTotal[1] - totals.sectionDeduct[1], 0));
        view.put("totalScoreTwo", totals.sectionTotal[2]);
        view.put("deductScoreTwo", totals.sectionDeduct[2]);
        view.put("getScoreTwo", Math.max(totals.sectionTotal[2] - totals.sectionDeduct[2], 0));
        view.put("totalScoreThree", totals.sectionTotal[0]);
        view.put("deductScoreThree", totals.sectionDeduct[0]);
        view.put("getScoreThree", Math.max(totals.sectionTotal[0] - totals.sectionDeduct[0], 0));
        return view;
    }

    private static boolean selected(TableScore score, int category) {
        return score == null || !"0".equals(score.selected.get(category));
    }

    /** A table's sums as the scoring screen computes them. */
    static class Totals {
        int[] categoryDeduct;
        /** By isDominant: [0] 其他项, [1] 保证项, [2] 一般项; counted categories only. */
        final int[] sectionTotal = new int[3];
        final int[] sectionDeduct = new int[3];
        int total;
        int deduct;
        boolean complete = true;
    }

    /**
     * Category deduction = sum of its item results (counted categories only), its score = total minus
     * that, not below 0. With 保证/一般 sections the table counts both, and scores 0 when a counted
     * 保证 category scores 0 or the 保证 total is under 40; an 其他项 table counts its own.
     * Complete when every item of every counted category has a result.
     */
    static Totals totals(Table table, TableScore score) {
        Totals totals = new Totals();
        totals.categoryDeduct = new int[table.categories.size()];
        boolean dominantZero = false;
        boolean sections = false;
        for (int c = 0; c < table.categories.size(); c++) {
            Category category = table.categories.get(c);
            int section = "1".equals(category.isDominant) ? 1 : "2".equals(category.isDominant) ? 2 : 0;
            sections |= section != 0;
            if (!selected(score, c) && section != 1) {
                continue;
            }
            int deduct = 0;
            for (Item item : category.items) {
                ItemScore itemScore = score == null ? null : score.items.get(item.id);
                if (itemScore == null || itemScore.result == null) {
                    totals.complete = false;
                } else {
                    deduct += itemScore.result;
                }
            }
            totals.categoryDeduct[c] = deduct;
            totals.sectionTotal[section] += category.totalScore;
            totals.sectionDeduct[section] += deduct;
            if (section == 1 && category.totalScore - deduct <= 0) {
                dominantZero = true;
            }
        }
        if (sections) {
            totals.total = totals.sectionTotal[1] + totals.sectionTotal[2];
            totals.deduct = totals.sectionDeduct[1] + totals.sectionDeduct[2];
            if (dominantZero || totals.sectionTotal[1] < 40) {
                totals.deduct = totals.total;
            }
        } else {
            totals.total = totals.sectionTotal[0];
            totals.deduct = Math.min(totals.sectionDeduct[0], totals.total);
        }
        return totals;
    }

    /** The JSON of a scoring request (ScoreRequestEntity). */
    static class RecordRequest {
        String id;
        String acceptanceStatus;
        String acceptanceScoreResult;
        String acceptanceScoreLevel;
        String reformStandards;
        String reformLastTime;
        String reformUserId;
        String[] copyUserList;
        String[] delCopyUserList;
        List<TableRecord> userTableList;
    }

    static class TableRecord {
        String id;
        List<ItemRecord> itemList;
    }

    static class ItemRecord {
        String id;
        String checkId;
        String checkScoreResult;
        String checkRemark;
        String isSelected;
        List<String> attachList;
    }

    /**
     * add/updateAcceptanceScoreRecord (one insert-or-update), params = ScoreRequestEntity JSON:
     * tables (the scorer's own, or any for the creator; others are passed over) are kept item by item; a sheet-level request
     * (with acceptanceScoreResult) records the user's temp save "0" or submit "1"; the creator's
     * submit starts joint signing with the summed result and the rectification order. A table saved
     * alone (from the table screen, status "0") temp-saves the sheet for its scorer.
     */
    private static Object record(StubRequest request) {
        User user = request.requireUser();
        String json = request.param("params");
        RecordRequest body = json == null ? null : Store.GSON.fromJson(json, RecordRequest.class);
        if (body == null) {
            throw new ApiException(4001, "参数错误");
        }
        Task task = task(body.id);
        boolean creator = user.id.equals(task.creatorId);
        if (SIGNED.equals(task.statusId) || (!task.statusId.isEmpty() && !creator)) {
            throw new ApiException(4003, "评分已进入联签，不能修改");
        }
        if (!creator && !task.bindings.containsValue(user.id)) {
            throw new ApiException(4003, "您不是该评分表的评分人");
        }
        if (!creator && "1".equals(task.userStatus.get(user.id))) {
            throw new ApiException(4003, "评分已提交，不能修改");
        }
        Standard standard = standard(task.tableStandardId);
        if (body.userTableList != null) {
            for (TableRecord record : body.userTableList) {
                String scorer = task.bindings.get(record.id);
                if (scorer != null && (creator || scorer.equals(user.id))) {
                    keep(task, table(standard, record.id), record);
                }
            }
        }
        boolean sheetLevel = body.acceptanceScoreResult != null;
        boolean submit = "1".equals(body.acceptanceStatus);
        if (sheetLevel && submit && creator && !judgeComplete(task, standard)) {
            throw new ApiException(4001, "还有评分表未评完！");
        }
        if (sheetLevel) {
            addAll(task.recordCopies, body.copyUserList);
            removeAll(task.recordCopies, body.delCopyUserList);
        }
        if (sheetLevel && creator) {
            task.reformStandards = body.reformStandards;
            task.reformLastTime = body.reformLastTime;
            task.reformUserId = body.reformUserId;
            sum(task, standard);
        }
        if (task.statusId.isEmpty() && (sheetLevel || !task.userStatus.containsKey(user.id))) {
            task.userStatus.put(user.id, submit ? "1" : "0");
            if (submit && creator) {
                task.statusId = JOINT_SIGNING;
            }
        }
        return "";
    }

    private static boolean judgeComplete(Task task, Standard standard) {
        for (String tableId : task.bindings.keySet()) {
            if (!totals(table(standard, tableId), task.scores.get(tableId)).complete) {
                return false;
            }
        }
        return true;
    }

    /** Keeps one table's item results, remarks, photos and the categories counted. */
    private static void keep(Task task, Table table, TableRecord record) {
        TableScore score = task.scores.get(table.id);
        if (score == null) {
            score = new TableScore();
            task.scores.put(table.id, score);
        }
        Map<String, ItemRecord> byItem = new HashMap<>();
        if (record.itemList != null) {
            for (ItemRecord item : record.itemList) {
                byItem.put(item.id, item);
            }
        }
        for (int c = 0; c < table.categories.size(); c++) {
            Category category = table.categories.get(c);
            for (Item item : category.items) {
                ItemRecord sent = byItem.get(item.id);
                if (sent == null) {
                    continue;
                }
                if (sent.isSelected != null) {
                    score.selected.put(c, "1".equals(category.isDominant) ? "1" : sent.isSelected);
                }
                ItemScore kept = new ItemScore();
                kept.result = isEmpty(sent.checkScoreResult) ? null : Integer.valueOf(sent.checkScoreResult);
                if (kept.result != null) {
                    ItemScore before = score.items.get(item.id);
                    kept.checkId = !isEmpty(sent.checkId) ? sent.checkId
                            : before != null && before.checkId != null ? before.checkId
                            : UUID.randomUUID().toString().replace("-", "");
                    if (kept.result > 0) {
                        kept.remark = sent.checkRemark;
                        if (sent.attachList != null) {
                            kept.attachList.addAll(sent.attachList);
                        }
                    }
                }
                score.items.put(item.id, kept);
            }
        }
    }

    /**
     * The sheet's result: the mean of every table's whole percentage (score * 100 / total); level
     * "2" 优良 from 80, "1" 合格 from 70, else "0", and "0" when any table is at 0%.
     */
    private static void sum(Task task, Standard standard) {
        int sum = 0;
        boolean anyZero = false;
        for (String tableId : task.bindings.keySet()) {
            Totals totals = totals(table(standard, tableId), task.scores.get(tableId));
            int percent = totals.total == 0 ? 0 : (totals.total - totals.deduct) * 100 / totals.total;
            anyZero |= percent == 0;
            sum += percent;
        }
        int result = task.bindings.isEmpty() ? 0 : sum / task.bindings.size();
        task.scoreResult = String.valueOf(result);
        task.scoreLevel = anyZero ? "0" : result >= 80 ? "2" : result >= 70 ? "1" : "0";
    }

    /** id: the user signs the sheet in joint signing; the last participant's signature closes it (copy notice). */
    private static Object sign(StubRequest request) {
        User user = request.requireUser();
        Task task = task(request.param("id"));
        if (!JOINT_SIGNING.equals(task.statusId) || !task.participants.contains(user.id)) {
            throw new ApiException(4003, "该评分不在联签中");
        }
        if (!task.signed.add(user.id)) {
            throw new ApiException(4003, "您已签字");
        }
        if (task.signed.containsAll(task.participants)) {
            task.statusId = SIGNED;
            Set<String> copies = new LinkedHashSet<>(task.startCopies);
            copies.addAll(task.recordCopies);
            MainApi.copyNotice(row(task, user.id), copies, "2", "6");
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    private static void addAll(List<String> into, String[] ids) {
        if (ids != null) {
            for (String id : ids) {
                if (!isEmpty(id) && !into.contains(id)) {
                    into.add(id);
                }
            }
        }
    }

    private static void removeAll(List<String> from, String[] ids) {
        if (ids != null) {
            from.removeAll(Arrays.asList(ids));
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The shared project tree and persons of seed-common.json (CommonData) as this area reads them. */
    static final class Common {

        private Common() {
        }

        /** "project>period" names of a period id, or null when there is none. */
        static String leafPath(String periodId) {
            return periodId == null || CommonData.period(periodId) == null ? null : CommonData.projectNameTree(periodId);
        }

        static boolean isMember(String periodId, String userId) {
            return CommonData.membersOf(periodId).contains(userId);
        }

        /** A user as PersonInfoEntity fields (id, userName, img, imgColur, ...), from the period first. */
        static JsonObject person(String periodId, String userId) {
            CommonData.Person person = CommonData.personAnywhere(periodId, userId);
            if (person == null) {
                JsonObject unknown = new JsonObject();
                unknown.addProperty("id", userId);
                unknown.addProperty("userName", userId);
                return unknown;
            }
            return Store.GSON.toJsonTree(person).getAsJsonObject();
        }
    }
}
