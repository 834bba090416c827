/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the ACCEPT area (报验,
 * 验收, 联签, 自发通知). An acceptance ("note" when reported, "batch" when worked on; one record here)
 * is created by a report to a safety officer (acceptanceNote/add) or by a self-initiated notice
 * (acceptanceNote/addBySelf) at status 27, saved by its safety officer (28), submitted for joint
 * signing (29), signed or declined by each signer (a decline sends it back to 27 for another round)
 * and completed once every signer passed (30). Lists are scoped by the user of the request: the
 * officer's three lists (getAcceptancePageByAqy), the signer's lists (getAcceptancePageBySignStatus),
 * the reporter's records (getPageByTeam) and the acceptances the user is to attend
 * (getPageByTeamAcceptance). Reference data: seed-common.json (CommonData) and seed-accept.json.
 * The state hangs off the Store instance, so Store.reset() starts it again from the seed; other areas
 * may read batches() (e.g. acceptance records).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AcceptApi {

    /** A procedure (工序) with the region types it is offered for and its check items. */
    public static class Procedure {
        public String id;
        public String procedureName;
        public String isHide;
        public List<String> regionTypes = new ArrayList<>();
        public List<Item> items = new ArrayList<>();
        public List<Item> otherItems = new ArrayList<>();
    }

    public static class ProcedureType {
        public String procedureTypeName;
        public List<Procedure> list = new ArrayList<>();
    }

    /** A check item: must-witness (hasResult/hasConclusion) or other (free text). */
    public static class Item {
        public String id;
        public String gradingStandard;
        public String hasResult;
        public String hasConclusion;
    }

    /** The answer kept for a must-witness item. */
    public static class Result {
        public String checkedResult;
        public String checkedConclusion;
        public int isSelected;
    }

    /** A joint signer of an acceptance: signResult null (not yet), "1" passed, "0" declined. */
    public static class Signer {
        public String rid;
        public String userId;
        public String signResult;
        public String userSignPic;
    }

    /** One pass or decline as it was given, kept across rounds. */
    public static class Sign {
        public String userId;
        public String signResult;
        public int batchAcceptanceNo;
        public String time;
    }

    /** An acceptance as the server keeps it; names are looked up when it is answered. */
    public static class Batch {
        public String id;
        public String projectPeriodId;
        public String regionType;
        public String regionId;
        public String procedureId;
        public int batchNo;
        public int batchAcceptanceNo = 1;
        public String batchStatusId;
        public String createTime;
        public String createTeamUserId;
        public String acceptancePersonId;
        public String isCreateBySelf = "0";
        public String safetyCheckTime;
        public String remark;
        public String constructionTeamId;
        public String supervisorCompanyId;
        public String contractingProId;
        public String totalCheckResult;
        public Map<String, Result> results = new LinkedHashMap<>();
        public Map<String, String> otherResults = new LinkedHashMap<>();
        public List<String> attachments = new ArrayList<>();
        public List<Signer> signers = new ArrayList<>();
        public List<Sign> signLog = new ArrayList<>();

        /** Signers that have not passed yet (what the lists call countPersons). */
        public int countPersons() {
            int count = 0;
            for (Signer signer : signers) {
                if (!"1".equals(signer.signResult)) {
                    count++;
                }
            }
            return count;
        }

        public Signer signer(String userId) {
            for (Signer signer : signers) {
                if (signer.userId.equals(userId)) {
                    return signer;
                }
            }
            return null;
        }
    }

    /** A partner company of a period. */
    public static class Company {
        public String id;
        public String corporateName;
    }

    public static class Platform {
        public String id;
        public String platformName;
    }

    /** Where a region id sits: its type, its own name and the path above it. */
    private static class Region {
        String type;
        String name;
        String tree;
    }

    /** The area's state, made again from the seed for each Store instance. */
    private static class State {
        final Store store;
        final List<Batch> batches;
        int sequence;

        State(Store store) {
            this.store = store;
            List<Batch> seeded = store.section("acceptBatches", new TypeToken<List<Batch>>() { }.getType());
            batches = seeded != null ? seeded : new ArrayList<Batch>();
        }
    }

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static State state;

    private AcceptApi() {
    }

    public static void register(StubServer server) {
        String s = "/safety/client/";
        server.route(s + "acceptanceNote/getAcceptancePageByAqy", AcceptApi::pageByAqy);
        server.route(s + "acceptanceNote/getAcceptancePageBySignStatus", AcceptApi::pageBySignStatus);
        server.route(s + "acceptanceNote/getPageByTeam", AcceptApi::pageByTeam);
        server.route(s + "acceptanceNote/getPageByTeamAcceptance", AcceptApi::pageByTeamAcceptance);
        server.route(s + "acceptanceNote/getAcceptanceTimes", AcceptApi::acceptanceTimes);
        server.route(s + "acceptanceNote/add", AcceptApi::add);
        server.route(s + "acceptanceNote/addBySelf", AcceptApi::addBySelf);
        // The app writes this path with a double slash; the route is the path as it arrives.
        server.route(s + "/acceptanceBatch/deleteAcceptance", AcceptApi::delete);
        server.route(s + "acceptanceBatch/getAcceptanceInfo", AcceptApi::info);
        server.route(s + "acceptanceBatch/addAcceptanceInfo", AcceptApi::save);
        server.route(s + "acceptanceBatch/updateComplete", AcceptApi::complete);
        server.route(s + "safetyAcceptanceContactSign/addSign", AcceptApi::sign);
        server.route(s + "safetyAcceptanceContactSign/getSelectedSignList", AcceptApi::selectedSigners);
        server.route(s + "safetyAcceptanceContactSign/addSignUserList", AcceptApi::changeSigners);
        server.route(s + "user/getSignUserList", AcceptApi::signUsers);
        server.route(s + "user/getSignUserListByProject", AcceptApi::signUsersOfPeriod);
        server.route(s + "user/getUserListByPostAuth", AcceptApi::officers);
        server.route(s + "team/getProjectTeamList", AcceptApi::teams);
        server.route(s + "company/getPartnerCompanyList", AcceptApi::companies);
        server.route(s + "procedureInfo/getListByRegionAndUser", AcceptApi::procedures);
        server.route(s + "procedureInfo/getFloorPlatform", AcceptApi::platforms);
        server.route(s + "common/getWeather", AcceptApi::weather);
    }

    /** Every acceptance the server holds now (live list). */
    public static List<Batch> batches() {
        // The server holds Store.class while a route runs; take the same lock, never another first.
        synchronized (Store.class) {
            return state().batches;
        }
    }

    /** One acceptance by id, or null. */
    public static Batch batch(String id) {
        // The server holds Store.class while a route runs; take the same lock, never another first.
        synchronized (Store.class) {
            for (Batch batch : state().batches) {
                if (batch.id.equals(id)) {
                    return batch;
                }
            }
            return null;
        }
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

    // ---- lists ----

    /**
     * The safety officer's acceptances: type 1 → 27, 2 → 28, 3 → 29 and 30; only those of
     * projectPeriodId when one is sent.
     */
    private static Object pageByAqy(StubRequest request) {
        User user = request.requireUser();
        String type = request.param("type");
        String periodId = request.param("projectPeriodId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Batch batch : newestFirst()) {
            if (user.id.equals(batch.acceptancePersonId) && ofAqyType(batch, type)
                    && (periodId == null || periodId.isEmpty() || periodId.equals(batch.projectPeriodId))) {
                rows.add(row(batch));
            }
        }
        return page(request, rows);
    }

    private static boolean ofAqyType(Batch batch, String type) {
        String status = batch.batchStatusId;
        if ("1".equals(type)) {
            return "27".equals(status);
        } else if ("2".equals(type)) {
            return "28".equals(status);
        } else if ("3".equals(type)) {
            return "29".equals(status) || "30".equals(status);
        }
        throw new ApiException(1, "未知的列表类型");
    }

    /**
     * The signer's acceptances: type 1 to sign (29, not signed yet), 2 passed by the user, 3 every
     * acceptance the user signed or that is complete.
     */
    private static Object pageBySignStatus(StubRequest request) {
        User user = request.requireUser();
        String type = request.param("type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Batch batch : newestFirst()) {
            Signer signer = batch.signer(user.id);
            boolean signed = signedBy(batch, user.id);
            boolean take;
            if ("1".equals(type)) {
                take = signer != null && "29".equals(batch.batchStatusId) && signer.signResult == null;
            } else if ("2".equals(type)) {
                take = signer != null && "1".equals(signer.signResult);
            } else if ("3".equals(type)) {
                take = signed || (signer != null && "30".equals(batch.batchStatusId));
            } else {
                throw new ApiException(1, "未知的列表类型");
            }
            if (take) {
                rows.add(row(batch));
            }
        }
        return page(request, rows);
    }

    private static boolean signedBy(Batch batch, String userId) {
        for (Sign sign : batch.signLog) {
            if (sign.userId.equals(userId)) {
                return true;
            }
        }
        Signer signer = batch.signer(userId);
        return signer != null && signer.signResult != null;
    }

    /** The reports (and self-initiated notices) the user made. */
    private static Object pageByTeam(StubRequest request) {
        User user = request.requireUser();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Batch batch : newestFirst()) {
            if (user.id.equals(batch.createTeamUserId)) {
                rows.add(row(batch));
            }
        }
        return page(request, rows);
    }

    /** The acceptances the user is to attend: named as a signer of one not yet accepted (27, 28). */
    private static Object pageByTeamAcceptance(StubRequest request) {
        User user = request.requireUser();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Batch batch : newestFirst()) {
            if (batch.signer(user.id) != null
                    && ("27".equals(batch.batchStatusId) || "28".equals(batch.batchStatusId))) {
                rows.add(row(batch));
            }
        }
        return page(request, rows);
    }

    private static List<Batch> newestFirst() {
        List<Batch> sorted = new ArrayList<>(state().batches);
        Collections.sort(sorted, new Comparator<Batch>() {
            @Override
            public int compare(Batch a, Batch b) {
                return String.valueOf(b.createTime).compareTo(String.valueOf(a.createTime));
            }
        });
        return sorted;
    }

    /** pageNo (from 1), pageSize (10 when absent): {pageNo, totalPage, totalRecord, results}. */
    private static Map<String, Object> page(StubRequest request, List<Map<String, Object>> rows) {
        int pageNo = number(request.param("pageNo"), 1);
        int pageSize = number(request.param("pageSize"), 10);
        if (pageNo < 1 || pageSize < 1) {
            throw new ApiException(1, "分页参数错误");
        }
        int from = Math.min((pageNo - 1) * pageSize, rows.size());
        int to = Math.min(from + pageSize, rows.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNo", pageNo);
        page.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
        page.put("totalRecord", rows.size());
        page.put("results", new ArrayList<>(rows.subList(from, to)));
        return page;
    }

    /** A list row: the fields of ProjectStageEntity, InspectBean and UnitesignEntity. */
    static Map<String, Object> row(Batch batch) {
        Region region = region(batch.projectPeriodId, batch.regionId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", batch.id);
        row.put("projectPeriodId", batch.projectPeriodId);
        row.put("batchStatusId", batch.batchStatusId);
        row.put("batchNo", batch.batchNo);
        row.put("batchAcceptanceNo", batch.batchAcceptanceNo);
        row.put("countPersons", batch.countPersons());
        row.put("isCreateBySelf", batch.isCreateBySelf);
        row.put("regionNameTree", region.tree);
        row.put("regionName", region.name);
        row.put("procedureName", procedureName(batch.procedureId));
        row.put("createTime", batch.createTime);
        row.put("createTeamUserId", batch.createTeamUserId);
        row.put("safetyCheckTime", batch.safetyCheckTime);
        row.put("remark", batch.remark);
        row.put("selectedSignList", signList(batch));
        return row;
    }

    // ---- reports and notices ----

    /** 报验: one acceptance (27) per region for the named safety officer. */
    private static Object add(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        String periodId = text(params, "projectPeriodId");
        String officerId = text(params, "acceptancePersonId");
        if (officerId == null || !officers(periodId).contains(officerId)) {
            throw new ApiException(1, "请选择安全员");
        }
        for (Batch batch : newBatches(user, params)) {
            batch.acceptancePersonId = officerId;
        }
        return "报验成功";
    }

    /** 自发通知: the user's own acceptance (27) with a time, a remark and the persons it names. */
    private static Object addBySelf(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        String time = text(params, "safetyCheckTime");
        if (time == null || time.isEmpty()) {
            throw new ApiException(1, "请选择检查时间");
        }
        List<String> named = new ArrayList<>();
        List<String> members = CommonData.membersOf(text(params, "projectPeriodId"));
        for (String id : strings(params, "addList")) {
            if (id == null || !members.contains(id)) {
                throw new ApiException(1, "检查人员不存在");
            }
            if (!id.equals(user.id) && !named.contains(id)) {
                named.add(id);
            }
        }
        if (named.isEmpty()) {
            throw new ApiException(1, "请选择检查人员");
        }
        for (Batch batch : newBatches(user, params)) {
            batch.acceptancePersonId = user.id;
            batch.isCreateBySelf = "1";
            batch.safetyCheckTime = seconds(time);
            batch.remark = text(params, "remark");
            for (String id : named) {
                addSigner(batch, id);
            }
        }
        return "自发通知成功";
    }

    private static List<Batch> newBatches(User user, JsonObject params) {
        String periodId = text(params, "projectPeriodId");
        if (periodId == null || !CommonData.membersOf(periodId).contains(user.id)) {
            throw new ApiException(1, "请选择项目");
        }
        String procedureId = text(params, "procedureId");
        if (procedure(procedureId) == null) {
            throw new ApiException(1, "请选择内容");
        }
        List<String> regionIds = strings(params, "regionId");
        if (regionIds.isEmpty()) {
            throw new ApiException(1, "请选择部位");
        }
        for (String regionId : regionIds) {
            if (regionId == null || region(periodId, regionId).type == null) {
                throw new ApiException(1, "部位不存在");
            }
        }
        List<Batch> made = new ArrayList<>();
        String now = new SimpleDateFormat(TIME).format(new Date());
        for (String regionId : regionIds) {
            Batch batch = new Batch();
            batch.id = "ab-n" + (++state().sequence);
            batch.projectPeriodId = periodId;
            batch.regionId = regionId;
            batch.regionType = region(periodId, regionId).type;
            batch.procedureId = procedureId;
            batch.batchNo = 1 + reportsOf(regionId, procedureId, null);
            batch.batchStatusId = "27";
            batch.createTime = now;
            batch.createTeamUserId = user.id;
            state().batches.add(batch);
            made.add(batch);
        }
        return made;
    }

    /** How many acceptances of this procedure there are for the region, only today's when day is set. */
    private static int reportsOf(String regionId, String procedureId, String day) {
        int count = 0;
        for (Batch batch : state().batches) {
            if (regionId.equals(batch.regionId) && procedureId.equals(batch.procedureId)
                    && (day == null || String.valueOf(batch.createTime).startsWith(day))) {
                count++;
            }
        }
        return count;
    }

    /** Today's reports of the procedure for the region(s): {times}. */
    private static Object acceptanceTimes(StubRequest request) {
        request.requireUser();
        JsonObject params = params(request);
        String procedureId = text(params, "procedureId");
        if (procedure(procedureId) == null) {
            throw new ApiException(1, "请选择内容");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int times = 0;
        for (String regionId : strings(params, "regionId")) {
            if (regionId != null) {
                times += reportsOf(regionId, procedureId, today);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("times", String.valueOf(times));
        return answer;
    }

    /** Deletes a report of the user's that is not in joint signing. */
    private static Object delete(StubRequest request) {
        User user = request.requireUser();
        Batch batch = existing(request.param("id"));
        if (!user.id.equals(batch.createTeamUserId)) {
            throw new ApiException(1, "只能删除自己的报验");
        }
        if ("29".equals(batch.batchStatusId)) {
            throw new ApiException(1, "联签中的验收不能删除");
        }
        state().batches.remove(batch);
        return "删除成功";
    }

    // ---- the acceptance form ----

    /** The form as last saved: items with their answers, photos, signers with their results. */
    private static Object info(StubRequest request) {
        request.requireUser();
        return form(existing(request.param("id")));
    }

    private static Map<String, Object> form(Batch batch) {
        Region region = region(batch.projectPeriodId, batch.regionId);
        Procedure procedure = procedure(batch.procedureId);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("id", batch.id);
        form.put("projectPeriodId", batch.projectPeriodId);
        form.put("regionNameTree", region.tree);
        form.put("batchNo", batch.batchNo);
        form.put("regionName", region.name);
        form.put("procedureName", procedure.procedureName);
        form.put("procedureId", procedure.id);
        form.put("createTime", batch.createTime);
        form.put("createTeamUserName", userName(batch.projectPeriodId, batch.createTeamUserId));
        form.put("acceptancePersonName", userName(batch.projectPeriodId, batch.acceptancePersonId));
        form.put("safetyCheckTime", batch.safetyCheckTime);
        form.put("remark", batch.remark);
        form.put("supervisorCompanyId", batch.supervisorCompanyId);
        form.put("supervisorCompany", companyName(batch.projectPeriodId, batch.supervisorCompanyId));
        form.put("contractingProId", batch.contractingProId);
        form.put("contractingPro", companyName(batch.projectPeriodId, batch.contractingProId));
        form.put("constructionTeamId", batch.constructionTeamId);
        form.put("constructionTeam", teamName(batch.projectPeriodId, batch.constructionTeamId));
        form.put("totalCheckResult", batch.totalCheckResult);
        form.put("batchStatusId", batch.batchStatusId);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Item item : procedure.items) {
            Result result = batch.results.get(item.id);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", item.id);
            answer.put("gradingStandard", item.gradingStandard);
            answer.put("hasResult", item.hasResult);
            answer.put("hasConclusion", item.hasConclusion);
            answer.put("checkedResult", result == null ? null : result.checkedResult);
            answer.put("checkedConclusion", result == null ? null : result.checkedConclusion);
            answer.put("isSelected", result == null ? 0 : result.isSelected);
            items.add(answer);
        }
        form.put("safetyAcceptanceItemList", items);
        List<Map<String, Object>> others = new ArrayList<>();
        for (Item item : procedure.otherItems) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", item.id);
            answer.put("gradingStandard", item.gradingStandard);
            answer.put("procedureId", procedure.id);
            answer.put("checkedResult", batch.otherResults.get(item.id));
            others.add(answer);
        }
        form.put("safetyOtherItemList", others);
        form.put("selectedSignList", signList(batch));
        List<Map<String, Object>> attachments = new ArrayList<>();
        int n = 0;
        for (String path : batch.attachments) {
            Map<String, Object> attach = new LinkedHashMap<>();
            attach.put("id", batch.id + "-a" + (++n));
            attach.put("attachPath", path);
            attach.put("acceptBatchId", batch.id);
            attachments.add(attach);
        }
        form.put("acceptanceAttach", attachments);
        return form;
    }

    /**
     * What the acceptance download (OfflineApi) holds of a period for its safety officer
     * (AcceptOffLineData): his acceptances of the period as their forms; the period's partner
     * companies, its teams once per procedure (the offline team picker keeps those of the form's
     * procedure, online any team is offered) and its persons.
     */
    public static Map<String, Object> offlineData(User user, String periodId) {
        List<Map<String, Object>> forms = new ArrayList<>();
        for (Batch batch : newestFirst()) {
            if (periodId.equals(batch.projectPeriodId) && user.id.equals(batch.acceptancePersonId)) {
                forms.add(form(batch));
            }
        }
        List<Map<String, Object>> teams = new ArrayList<>();
        for (ProcedureType type : procedureTypes()) {
            for (Procedure procedure : type.list) {
                for (CommonData.Team team : CommonData.teams(periodId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", team.id);
                    row.put("teamName", team.teamName);
                    row.put("procedureId", procedure.id);
                    teams.add(row);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("acceptanceList", forms);
        data.put("companyList", companies(periodId));
        data.put("teamList", teams);
        data.put("userList", CommonData.persons(periodId));
        return data;
    }

    /** Signers as SelectedSignInfo: id = user id, rid = sign row id. */
    private static List<Map<String, Object>> signList(Batch batch) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Signer signer : batch.signers) {
            CommonData.Person person = CommonData.personAnywhere(batch.projectPeriodId, signer.userId);
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("id", signer.userId);
            sign.put("rid", signer.rid);
            sign.put("userName", person == null ? signer.userId : person.userName);
            sign.put("img", person == null ? null : person.img);
            sign.put("imgColur", person == null ? null : person.imgColur);
            sign.put("signResult", signer.signResult);
            sign.put("userSignPic", signer.userSignPic);
            list.add(sign);
        }
        return list;
    }

    /**
     * Saves the form (28) or submits it for joint signing (29): answers, team, companies, time,
     * photos (replaced), signers added by user id and removed by rid. A new signing round starts
     * with every signer's result cleared.
     */
    private static Object save(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        Batch batch = existing(text(params, "id"));
        officerOf(batch, user);
        if (!"27".equals(batch.batchStatusId) && !"28".equals(batch.batchStatusId)) {
            throw new ApiException(1, "该验收已提交联签，不能修改");
        }
        String status = text(params, "batchStatusId");
        if (!"28".equals(status) && !"29".equals(status)) {
            throw new ApiException(1, "验收状态不对");
        }
        String teamId = text(params, "constructionTeamId");
        if (teamId != null && !teamId.isEmpty() && teamName(batch.projectPeriodId, teamId) == null) {
            throw new ApiException(1, "施工班组不存在");
        }
        for (String key : new String[]{"supervisorCompanyId", "contractingProId"}) {
            String companyId = text(params, key);
            if (companyId != null && !companyId.isEmpty() && companyName(batch.projectPeriodId, companyId) == null) {
                throw new ApiException(1, "合作单位不存在");
            }
        }
        List<Signer> signers = new ArrayList<>(batch.signers);
        for (String rid : strings(params, "delList")) {
            for (Signer signer : batch.signers) {
                if (signer.rid.equals(rid)) {
                    signers.remove(signer);
                }
            }
        }
        List<String> addIds = strings(params, "addList");
        if ("29".equals(status) && signers.isEmpty() && addIds.isEmpty()) {
            throw new ApiException(1, "联签人员不能为空");
        }
        if ("29".equals(status) && batch.attachments.isEmpty() && !params.has("acceptanceAttach")) {
            throw new ApiException(1, "验收图片不能为空");
        }
        batch.signers = signers;
        for (String id : addIds) {
            addSigner(batch, id);
        }
        batch.constructionTeamId = teamId;
        batch.supervisorCompanyId = text(params, "supervisorCompanyId");
        batch.contractingProId = text(params, "contractingProId");
        batch.totalCheckResult = text(params, "totalCheckResult");
        String time = text(params, "safetyCheckTime");
        if (time != null && !time.isEmpty()) {
            batch.safetyCheckTime = seconds(time);
        }
        if (params.has("remark") && !params.get("remark").isJsonNull()) {
            batch.remark = text(params, "remark");
        }
        if (params.has("safetyAcceptanceItem")) {
            for (Map<String, Object> item : maps(params, "safetyAcceptanceItem")) {
                Result result = new Result();
                result.checkedResult = (String) item.get("checkedResult");
                result.checkedConclusion = (String) item.get("checkedConclusion");
                Object selected = item.get("isSelected");
                result.isSelected = selected instanceof Number ? ((Number) selected).intValue() : 0;
                batch.results.put((String) item.get("itemId"), result);
            }
        }
        if (params.has("safetyOtherItem")) {
            for (Map<String, Object> item : maps(params, "safetyOtherItem")) {
                batch.otherResults.put((String) item.get("itemId"), (String) item.get("checkedResult"));
            }
        }
        if (params.has("acceptanceAttach")) {
            List<String> paths = new ArrayList<>();
            for (Map<String, Object> attach : maps(params, "acceptanceAttach")) {
                String path = (String) attach.get("attachPath");
                if (path != null && !paths.contains(path)) {
                    paths.add(path);
                }
            }
            if ("29".equals(status) && paths.isEmpty()) {
                throw new ApiException(1, "验收图片不能为空");
            }
            batch.attachments = paths;
        }
        batch.batchStatusId = status;
        if ("29".equals(status)) {
            for (Signer signer : batch.signers) {
                signer.signResult = null;
                signer.userSignPic = null;
            }
            return "提交联签成功";
        }
        return "保存成功";
    }

    /** Completes an acceptance in joint signing once every signer passed. */
    private static Object complete(StubRequest request) {
        User user = request.requireUser();
        Batch batch = existing(request.param("id"));
        officerOf(batch, user);
        if (!"29".equals(batch.batchStatusId)) {
            throw new ApiException(1, "该验收不在联签中");
        }
        if (batch.countPersons() > 0) {
            throw new ApiException(1, "还有联签人员未签字");
        }
        batch.batchStatusId = "30";
        return "验收完成";
    }

    /** The user's pass ("1", with their signature) or decline ("0": back to 27 for another round). */
    private static Object sign(StubRequest request) {
        User user = request.requireUser();
        Batch batch = existing(request.param("acceptanceBatchId"));
        String result = request.param("signResult");
        if (!"1".equals(result) && !"0".equals(result)) {
            throw new ApiException(1, "签字结果不对");
        }
        Signer signer = batch.signer(user.id);
        if (signer == null) {
            throw new ApiException(1, "您不是该验收的联签人员");
        }
        if (!"29".equals(batch.batchStatusId) || signer.signResult != null) {
            throw new ApiException(1, "该验收无需您签字");
        }
        signer.signResult = result;
        Sign sign = new Sign();
        sign.userId = user.id;
        sign.signResult = result;
        sign.batchAcceptanceNo = batch.batchAcceptanceNo;
        sign.time = new SimpleDateFormat(TIME).format(new Date());
        batch.signLog.add(sign);
        if ("1".equals(result)) {
            signer.userSignPic = user.userSignPic;
            return "签字成功";
        }
        batch.batchStatusId = "27";
        batch.batchAcceptanceNo++;
        return "已提交不通过";
    }

    // ---- signers ----

    /** The signers of an acceptance with its time and remark (AlreadyPersonEntity). */
    private static Object selectedSigners(StubRequest request) {
        request.requireUser();
        Batch batch = existing(request.param("id"));
        List<Map<String, Object>> list = signList(batch);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", list);
        answer.put("safetyCheckTime", batch.safetyCheckTime);
        answer.put("remark", batch.remark);
        return answer;
    }

    /** Notifies or changes the signers of an acceptance not yet submitted: add by user id, drop by rid. */
    private static Object changeSigners(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        Batch batch = existing(text(params, "id"));
        officerOf(batch, user);
        if (!"27".equals(batch.batchStatusId) && !"28".equals(batch.batchStatusId)) {
            throw new ApiException(1, "该验收已提交联签，不能修改");
        }
        List<String> delList = strings(params, "delList");
        List<Signer> kept = new ArrayList<>();
        for (Signer signer : batch.signers) {
            if (!delList.contains(signer.rid)) {
                kept.add(signer);
            }
        }
        batch.signers = kept;
        for (String id : strings(params, "addList")) {
            addSigner(batch, id);
        }
        String time = text(params, "safetyCheckTime");
        if (time != null && !time.isEmpty()) {
            batch.safetyCheckTime = seconds(time);
        }
        batch.remark = text(params, "remark");
        return "修改成功";
    }

    /** Adds a signer (a person of the batch's period) unless already there; a name again starts afresh. */
    private static void addSigner(Batch batch, String userId) {
        if (userId == null) {
            return;
        }
        if (CommonData.person(batch.projectPeriodId, userId) == null) {
            throw new ApiException(1, "联签人员不在该项目中");
        }
        Signer signer = batch.signer(userId);
        if (signer != null) {
            signer.signResult = null;
            signer.userSignPic = null;
            return;
        }
        signer = new Signer();
        signer.rid = "rs-n" + (++state().sequence);
        signer.userId = userId;
        batch.signers.add(signer);
    }

    /** Persons that can sign: id is an acceptance id (its period) or a project period id. */
    private static Object signUsers(StubRequest request) {
        request.requireUser();
        String id = request.param("id");
        Batch batch = batch(id);
        return personsOf(batch != null ? batch.projectPeriodId : id);
    }

    private static Object signUsersOfPeriod(StubRequest request) {
        request.requireUser();
        return personsOf(request.param("id"));
    }

    /** The persons of a period with totalTimes = the acceptances each is a signer of. */
    private static List<CommonData.Person> personsOf(String periodId) {
        if (periodId == null || CommonData.period(periodId) == null) {
            throw new ApiException(1, "项目不存在");
        }
        List<CommonData.Person> persons = CommonData.persons(periodId);
        for (CommonData.Person person : persons) {
            int times = 0;
            for (Batch batch : state().batches) {
                if (batch.signer(person.id) != null) {
                    times++;
                }
            }
            person.totalTimes = times;
        }
        return persons;
    }

    // ---- reference lists ----

    /** Safety officers (post 7) of the period: [{id, realName}]. */
    private static Object officers(StubRequest request) {
        request.requireUser();
        String periodId = request.param("projectPeriodId");
        if (CommonData.period(periodId) == null) {
            throw new ApiException(1, "项目不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : officers(periodId)) {
            Map<String, Object> officer = new LinkedHashMap<>();
            officer.put("id", id);
            officer.put("realName", userName(periodId, id));
            list.add(officer);
        }
        return list;
    }

    private static List<String> officers(String periodId) {
        Map<String, List<String>> all = Store.get().section("acceptOfficers",
                new TypeToken<Map<String, List<String>>>() { }.getType());
        List<String> ids = all == null || periodId == null ? null : all.get(periodId);
        return ids != null ? ids : new ArrayList<String>();
    }

    /** Construction teams of the acceptance's period (or projectPeriodId): [{id, teamName}]. */
    private static Object teams(StubRequest request) {
        request.requireUser();
        String periodId = periodOf(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (CommonData.Team team : CommonData.teams(periodId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", team.id);
            row.put("teamName", team.teamName);
            list.add(row);
        }
        return list;
    }

    private static Object companies(StubRequest request) {
        request.requireUser();
        return companies(periodOf(request));
    }

    private static String periodOf(StubRequest request) {
        Batch batch = batch(String.valueOf(request.param("id")));
        String periodId = batch != null ? batch.projectPeriodId : request.param("projectPeriodId");
        if (periodId == null || CommonData.period(periodId) == null) {
            throw new ApiException(1, "项目不存在");
        }
        return periodId;
    }

    private static List<Company> companies(String periodId) {
        Map<String, List<Company>> all = Store.get().section("acceptCompanies",
                new TypeToken<Map<String, List<Company>>>() { }.getType());
        List<Company> list = all == null || periodId == null ? null : all.get(periodId);
        return list != null ? list : new ArrayList<Company>();
    }

    /** Procedures offered for the region type, grouped by type (types without one are left out). */
    private static Object procedures(StubRequest request) {
        request.requireUser();
        if (CommonData.period(request.param("projectPeriodId")) == null) {
            throw new ApiException(1, "项目不存在");
        }
        String regionType = request.param("regionType");
        List<Map<String, Object>> types = new ArrayList<>();
        for (ProcedureType type : procedureTypes()) {
            List<Map<String, Object>> names = new ArrayList<>();
            for (Procedure procedure : type.list) {
                if (procedure.regionTypes.contains(regionType)) {
                    Map<String, Object> name = new LinkedHashMap<>();
                    name.put("id", procedure.id);
                    name.put("procedureName", procedure.procedureName);
                    name.put("isHide", procedure.isHide);
                    names.add(name);
                }
            }
            if (!names.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("procedureTypeName", type.procedureTypeName);
                row.put("list", names);
                types.add(row);
            }
        }
        return types;
    }

    /** The platforms of a floor (a room or 本层 entry id gives its floor's). */
    private static Object platforms(StubRequest request) {
        request.requireUser();
        String id = request.param("id");
        String floorId = floorOf(id);
        if (floorId == null) {
            throw new ApiException(1, "部位不存在");
        }
        return platformsOf(floorId);
    }

    private static List<Platform> platformsOf(String floorId) {
        Map<String, List<Platform>> all = Store.get().section("acceptPlatforms",
                new TypeToken<Map<String, List<Platform>>>() { }.getType());
        List<Platform> list = all == null ? null : all.get(floorId);
        return list != null ? list : new ArrayList<Platform>();
    }

    /**
     * The weather of the period's city: a plain stand-in for a weather service, which can't be had
     * here; it answers what seed-accept.json holds for the period, and fails for a period not there.
     */
    private static Object weather(StubRequest request) {
        request.requireUser();
        Map<String, Map<String, String>> all = Store.get().section("acceptWeather",
                new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        Map<String, String> weather = all == null ? null : all.get(request.param("projectPeriodId"));
        if (weather == null) {
            throw new ApiException(1, "暂无该项目的天气");
        }
        return weather;
    }

    // ---- lookups ----

    private static List<ProcedureType> procedureTypes() {
        List<ProcedureType> types = Store.get().section("acceptProcedures",
                new TypeToken<List<ProcedureType>>() { }.getType());
        return types != null ? types : new ArrayList<ProcedureType>();
    }

    private static Procedure procedure(String id) {
        for (ProcedureType type : procedureTypes()) {
            for (Procedure procedure : type.list) {
                if (procedure.id.equals(id)) {
                    return procedure;
                }
            }
        }
        return null;
    }

    private static String procedureName(String id) {
        Procedure procedure = procedure(id);
        return procedure == null ? null : procedure.procedureName;
    }

    /**
     * The region tree as the part pickers ask for it (isContains=true): a 本期 building whose one entry is
     * the period, then each building with a 本栋 entry first and each floor with a 本层 entry first. The
     * entries carry the period's, building's and floor's own ids, which region() reads as types 1, 2, 3.
     */
    public static List<CommonData.Building> regionTree(String periodId) {
        List<CommonData.Building> tree = new ArrayList<>();
        if (CommonData.period(periodId) == null) {
            return tree;
        }
        CommonData.Building whole = new CommonData.Building();
        whole.buildingName = "本期";
        whole.floors.add(floor(periodId, "本期"));
        tree.add(whole);
        for (CommonData.Building building : CommonData.regions(periodId)) {
            CommonData.Building copy = new CommonData.Building();
            copy.id = building.id;
            copy.buildingName = building.buildingName;
            copy.floors.add(floor(building.id, "本栋"));
            for (CommonData.Floor floor : building.floors) {
                CommonData.Floor withWhole = floor(floor.id, floor.roomName);
                CommonData.Room wholeFloor = new CommonData.Room();
                wholeFloor.id = floor.id;
                wholeFloor.roomName = "本层";
                withWhole.rooms.add(wholeFloor);
                withWhole.rooms.addAll(floor.rooms);
                copy.floors.add(withWhole);
            }
            tree.add(copy);
        }
        return tree;
    }

    private static CommonData.Floor floor(String id, String name) {
        CommonData.Floor floor = new CommonData.Floor();
        floor.id = id;
        floor.roomName = name;
        return floor;
    }

    /**
     * A region of a period by id: the period itself (本期, type 1), a building (2), a floor (3), a room
     * (3) or a platform (5). Unknown ids give a Region with type null.
     */
    private static Region region(String periodId, String regionId) {
        Region region = new Region();
        String top = CommonData.projectNameTree(periodId);
        if (periodId != null && periodId.equals(regionId)) {
            region.type = "1";
            region.name = "本期";
            region.tree = top;
            return region;
        }
        for (CommonData.Building building : CommonData.regions(periodId)) {
            String atBuilding = top + ">" + building.buildingName;
            if (building.id != null && building.id.equals(regionId)) {
                set(region, "2", building.buildingName, top);
                return region;
            }
            for (CommonData.Floor floor : building.floors) {
                String atFloor = atBuilding + ">" + floor.roomName;
                if (floor.id != null && floor.id.equals(regionId)) {
                    set(region, "3", floor.roomName, atBuilding);
                    return region;
                }
                for (CommonData.Room room : floor.rooms) {
                    if (room.id != null && room.id.equals(regionId)) {
                        set(region, "3", room.roomName, atFloor);
                        return region;
                    }
                }
                for (Platform platform : platformsOf(floor.id)) {
                    if (platform.id.equals(regionId)) {
                        set(region, "5", platform.platformName, atFloor);
                        return region;
                    }
                }
            }
        }
        return region;
    }

    private static void set(Region region, String type, String name, String tree) {
        region.type = type;
        region.name = name;
        region.tree = tree;
    }

    /** The floor id of a floor or room id, in any period; null when neither. */
    private static String floorOf(String id) {
        for (CommonData.ProjectNode project : CommonData.projectTree()) {
            for (CommonData.ProjectNode period : project.list) {
                for (CommonData.Building building : CommonData.regions(period.id)) {
                    for (CommonData.Floor floor : building.floors) {
                        if (floor.id != null && floor.id.equals(id)) {
                            return floor.id;
                        }
                        for (CommonData.Room room : floor.rooms) {
                            if (room.id != null && room.id.equals(id)) {
                                return floor.id;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String userName(String periodId, String userId) {
        if (userId == null) {
            return null;
        }
        User user = Store.get().userById(userId);
        if (user != null) {
            return user.realName;
        }
        CommonData.Person person = CommonData.personAnywhere(periodId, userId);
        return person == null ? userId : person.userName;
    }

    private static String teamName(String periodId, String teamId) {
        CommonData.Team team = teamId == null ? null : CommonData.team(periodId, teamId);
        return team == null ? null : team.teamName;
    }

    private static String companyName(String periodId, String companyId) {
        for (Company company : companies(periodId)) {
            if (company.id.equals(companyId)) {
                return company.corporateName;
            }
        }
        return null;
    }

    private static Batch existing(String id) {
        Batch batch = id == null ? null : batch(id);
        if (batch == null) {
            throw new ApiException(1, "验收记录不存在");
        }
        return batch;
    }

    private static void officerOf(Batch batch, User user) {
        if (!user.id.equals(batch.acceptancePersonId)) {
            throw new ApiException(1, "您不是该验收的安全员");
        }
    }

    // ---- params ----

    /** The form field "params": JSON of the app's request entity. */
    private static JsonObject params(StubRequest request) {
        String json = request.param("params");
        JsonObject params = null;
        try {
            params = json == null ? null : Store.GSON.fromJson(json, JsonObject.class);
        } catch (RuntimeException e) {
            params = null;
        }
        if (params == null) {
            throw new ApiException(1, "参数错误");
        }
        return params;
    }

    private static String text(JsonObject params, String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : null;
    }

    /** A JSON array of strings (nulls kept as null); empty when absent. */
    private static List<String> strings(JsonObject params, String name) {
        List<String> list = new ArrayList<>();
        if (params.has(name) && params.get(name).isJsonArray()) {
            for (JsonElement element : params.getAsJsonArray(name)) {
                list.add(element.isJsonNull() ? null : element.getAsString());
            }
        }
        return list;
    }

    private static List<Map<String, Object>> maps(JsonObject params, String name) {
        List<Map<String, Object>> list = Store.GSON.fromJson(params.get(name),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        return list != null ? list : new ArrayList<Map<String, Object>>();
    }

    /** "yyyy-MM-dd HH:mm" as the app sends it, kept with seconds as the lists answer it. */
    private static String seconds(String time) {
        return time.length() == 16 ? time + ":00" : time;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(1, "分页参数错误");
        }
    }
}
