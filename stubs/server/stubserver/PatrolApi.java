/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the INSPECT workbench's
 * patrols (巡检) over PatrolData, and the reference routes over CommonData (project tree, regions, teams,
 * check types, check-content tree, person lists) that other areas call too.
 * A started patrol shows in the waiting list of each check user (the creator is always one); saving
 * moves it to the user's saved list (34), a participant's commit marks his sign result "0", the
 * creator's sign-off moves the record to co-signing (35), every check user's co-sign to signed (36),
 * which sends its copy persons a copy notice (MainApi).
 * Refusals: 5004 no such record, 5005 not a check user, 5006 already signed off, 5007 others have not
 * committed, 5008 not signed off yet, 5010 others already entered items (delete), 5011 not the creator,
 * 4000 a missing field.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PatrolApi {

    private static final String INFO = "/safety/client/safetyAcceptanceInfo/";

    private PatrolApi() {
    }

    public static void register(StubServer server) {
        server.route("/safety/client/projectTree/getProjectPeriodTreeByUser",
                request -> CommonData.projectTreeFor(request.requireUser()));
        server.route("/safety/client/projectTree/getAllRegionsTree", request -> {
            request.requireUser();
            String periodId = request.param("projectPeriodId");
            return "true".equals(request.param("isContains")) ? AcceptApi.regionTree(periodId) : CommonData.regions(periodId);
        });
        server.route(INFO + "getTeamUserList", request -> {
            request.requireUser();
            return CommonData.teams(request.param("projectPeriodId"));
        });
        server.route("/safety/client/safetyAcceptanceType/getList", request -> {
            request.requireUser();
            return CommonData.checkTypes();
        });
        server.route("/safety/client/safetyTableInfo/getTableItemTree", request -> {
            request.requireUser();
            return CommonData.checkContentTree();
        });
        server.route("/safety/client/user/getAcceptanceUserList", request -> persons(request, true, true));
        server.route("/safety/client/user/getCopyUserList", request -> persons(request, false, false));
        server.route("/safety/client/user/getOrderUserList", request -> persons(request, false, true));

        server.route(INFO + "getAcceptancePageByStatus", PatrolApi::page);
        server.route(INFO + "addAcceptance", PatrolApi::add);
        server.route(INFO + "updateAcceptance", PatrolApi::update);
        server.route(INFO + "getAcceptance", PatrolApi::publishInfo);
        server.route(INFO + "delete", PatrolApi::delete);
        server.route(INFO + "getAcceptanceRecord", request -> {
            User user = request.requireUser();
            return PatrolData.detail(record(request.param("id")), user.id);
        });
        server.route(INFO + "addAcceptanceProblem", PatrolApi::addProblem);
        server.route(INFO + "addAcceptanceRecord", PatrolApi::addRecord);
        server.route("/safety/client/safetyContactSign/doSign", PatrolApi::sign);
    }

    /**
     * projectId: the persons of that period; others = without the asking user; times = with the
     * number of the period's patrols each one checks (totalTimes).
     */
    private static Object persons(StubRequest request, boolean times, boolean withMe) {
        User user = request.requireUser();
        String periodId = request.param("projectId");
        List<CommonData.Person> persons = new ArrayList<>();
        for (CommonData.Person person : CommonData.persons(periodId)) {
            if (!withMe && person.id.equals(user.id)) {
                continue;
            }
            if (times) {
                person.totalTimes = PatrolData.get().timesChecked(periodId, person.id);
            }
            persons.add(person);
        }
        return persons;
    }

    /**
     * pageNo, pageSize, status: "1" waiting (my status 33), "2" saved (34), "3" waiting for my
     * co-sign (35, not signed by me), "4" signed (35 signed by me, 36); records where I am a check user.
     */
    private static Object page(StubRequest request) {
        User user = request.requireUser();
        String status = request.param("status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (PatrolData.Patrol patrol : PatrolData.get().records()) {
            PatrolData.Member me = patrol.member(user.id);
            if (me == null) {
                continue;
            }
            String mine = patrol.statusFor(user.id);
            boolean signed = "1".equals(me.signResult);
            boolean keep;
            if ("1".equals(status)) {
                keep = mine.equals("33");
            } else if ("2".equals(status)) {
                keep = mine.equals("34");
            } else if ("3".equals(status)) {
                keep = mine.equals("35") && !signed;
            } else if ("4".equals(status)) {
                keep = mine.equals("36") || (mine.equals("35") && signed);
            } else {
                throw new ApiException(4000, "状态参数有误");
            }
            if (keep) {
                rows.add(PatrolData.row(patrol, user.id));
            }
        }
        return page(rows, request);
    }

    /** One page of rows as {@link #page(List, int, int)}: pageNo (1 when absent), pageSize (10 when absent). */
    static Map<String, Object> page(List<?> rows, StubRequest request) {
        return page(rows, number(request.param("pageNo"), 1), number(request.param("pageSize"), 10));
    }

    /** One page of rows as PatrolListEntity: pageNo, pageSize, totalPage, totalRecord, results. */
    static Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = Math.max(0, (pageNo - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNo", pageNo);
        page.put("pageSize", size);
        page.put("totalPage", (rows.size() + size - 1) / size);
        page.put("totalRecord", rows.size());
        page.put("results", from >= rows.size() ? new ArrayList<Object>()
                : new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
        return page;
    }

    /**
     * params = PsRequestEntity {projectId, acceptanceTypeId, checkBeginTime, acceptanceTitle, remark,
     * checkUserList[], copyUserList[]}: a new record (33) with me as creator and first check user.
     * acceptanceFrom follows the creator's department type: "2" (the creator fills the total reform
     * order) for type "2", else "1" (each checker names the reform side per item).
     */
    private static Object add(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        PatrolData data = PatrolData.get();
        PatrolData.Patrol patrol = new PatrolData.Patrol();
        patrol.projectId = required(params, "projectId", "请选择项目");
        if (!CommonData.periodIdsOf(user.id).contains(patrol.projectId)) {
            throw new ApiException(4003, "您不是该项目的人员");
        }
        patrol.projectNameTree = CommonData.projectNameTree(patrol.projectId);
        setType(patrol, required(params, "acceptanceTypeId", "请选择巡检类型"));
        patrol.checkBeginTime = required(params, "checkBeginTime", "请选择时间");
        patrol.acceptanceTitle = required(params, "acceptanceTitle", "请输入标题");
        patrol.remark = string(params, "remark");
        patrol.acceptanceCategory = string(params, "acceptanceCategory") != null ? string(params, "acceptanceCategory") : "1";
        patrol.acceptanceFrom = "2".equals(user.userDepartmentType) ? "2" : "1";
        patrol.checkCreateUserId = user.id;
        patrol.checkCreateUserName = user.realName;
        patrol.checkCreateTime = PatrolData.now();
        addMember(patrol, user.id);
        for (String id : strings(params, "checkUserList")) {
            addMember(patrol, id);
        }
        for (String id : strings(params, "copyUserList")) {
            addCopy(patrol.copyUsers, patrol.projectId, id);
        }
        patrol.id = data.newId("xj");
        data.add(patrol);
        return patrol.id;
    }

    /**
     * params = PsRequestEntity {id, acceptanceTypeId, checkBeginTime, acceptanceTitle, remark,
     * checkCreateUserId, checkUserList[added], delCheckUserList[removed], copyUserList[added],
     * delCopyUserList[removed]}: only the creator, before the sign-off; the new publisher must be a
     * check user.
     */
    private static Object update(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        PatrolData.Patrol patrol = record(required(params, "id", "缺少巡检编号"));
        requireCreator(patrol, user, "只有发起人可以修改巡检");
        requireOpen(patrol);
        if (string(params, "acceptanceTypeId") != null) {
            setType(patrol, string(params, "acceptanceTypeId"));
        }
        patrol.checkBeginTime = required(params, "checkBeginTime", "请选择时间");
        patrol.acceptanceTitle = required(params, "acceptanceTitle", "请输入标题");
        patrol.remark = string(params, "remark");
        for (String id : strings(params, "checkUserList")) {
            addMember(patrol, id);
        }
        String publisher = string(params, "checkCreateUserId");
        if (publisher == null) {
            publisher = patrol.checkCreateUserId;
        }
        for (String id : strings(params, "delCheckUserList")) {
            if (!id.equals(publisher) && !id.equals(patrol.checkCreateUserId)) {
                patrol.checkUsers.remove(patrol.member(id));
            }
        }
        for (String id : strings(params, "copyUserList")) {
            addCopy(patrol.copyUsers, patrol.projectId, id);
        }
        removeCopies(patrol.copyUsers, strings(params, "delCopyUserList"));
        if (!publisher.equals(patrol.checkCreateUserId)) {
            PatrolData.Member member = patrol.member(publisher);
            if (member == null) {
                throw new ApiException(4000, "发布人必须是检查人");
            }
            patrol.checkCreateUserId = member.id;
            patrol.checkCreateUserName = member.userName;
        }
        return patrol.id;
    }

    /** id: the record as the start form reads it (PublishPsEntity). */
    private static Object publishInfo(StubRequest request) {
        request.requireUser();
        PatrolData.Patrol patrol = record(request.param("id"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", patrol.id);
        info.put("projectNameTree", patrol.projectNameTree);
        info.put("projectId", patrol.projectId);
        info.put("checkCreateUserId", patrol.checkCreateUserId);
        info.put("checkCreateUserName", patrol.checkCreateUserName);
        info.put("acceptanceTypeId", patrol.acceptanceTypeId);
        info.put("acceptanceTypeName", patrol.acceptanceTypeName);
        info.put("acceptanceTypeColor", patrol.acceptanceTypeColor);
        info.put("checkBeginTime", patrol.checkBeginTime);
        info.put("acceptanceTitle", patrol.acceptanceTitle);
        info.put("remark", patrol.remark);
        List<CommonData.Person> checkUsers = new ArrayList<>();
        for (PatrolData.Member member : patrol.checkUsers) {
            checkUsers.add(CommonData.personAnywhere(patrol.projectId, member.id));
        }
        info.put("checkUserList", checkUsers);
        info.put("scopyUserList", patrol.copyUsers);
        return info;
    }

    /** id: the creator removes his record, unless other check users entered items (5010). */
    private static Object delete(StubRequest request) {
        User user = request.requireUser();
        PatrolData.Patrol patrol = record(request.param("id"));
        requireCreator(patrol, user, "只有发起人可以删除巡检");
        requireOpen(patrol);
        for (PatrolData.Problem problem : patrol.problems) {
            if (!"1".equals(problem.isSealed) && !user.id.equals(problem.checkUserId)) {
                throw new ApiException(5010, "其他参与人员已填写巡检信息，无法删除巡检信息！");
            }
        }
        PatrolData.get().remove(patrol);
        return patrol.id;
    }

    /**
     * params = PatrolDetailInfo {id, safetyProblemInfo}: adds (no id) or changes one check item of a
     * check user; attachArray names its pictures, copyUserArray the persons it is pushed to.
     */
    private static Object addProblem(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        PatrolData.Patrol patrol = record(required(params, "id", "缺少巡检编号"));
        requireMember(patrol, user);
        requireOpen(patrol);
        JsonElement item = params.get("safetyProblemInfo");
        if (item == null || !item.isJsonObject()) {
            throw new ApiException(4000, "缺少检查内容");
        }
        PatrolData.Problem problem = upsert(patrol, user, item.getAsJsonObject());
        Map<String, Object> pushRes = new LinkedHashMap<>();
        pushRes.put("id", problem.id);
        List<String> pictures = new ArrayList<>();
        for (PatrolData.Attach attach : problem.attachList) {
            pictures.add(attach.attachPath);
        }
        pushRes.put("picList", pictures);
        return pushRes;
    }

    /**
     * params = PatrolDetailInfo {id, remark, checkBeginTime, reform*, isSubmit, copyUserArray,
     * delCopyUserArray, problemList}: changes and adds the items (isSealed "1" deletes one), the
     * total reform order and the copy users; isSubmit "false" saves (my status 34), "true" commits
     * (my sign result "0"; the creator's is the sign-off: record 35); no isSubmit changes items only.
     */
    private static Object addRecord(StubRequest request) {
        User user = request.requireUser();
        JsonObject params = params(request);
        PatrolData.Patrol patrol = record(required(params, "id", "缺少巡检编号"));
        PatrolData.Member me = requireMember(patrol, user);
        requireOpen(patrol);
        boolean creator = patrol.checkCreateUserId.equals(user.id);
        String isSubmit = string(params, "isSubmit");
        if (creator && "true".equals(isSubmit)) {
            for (PatrolData.Member member : patrol.checkUsers) {
                if (member != me && member.signResult == null) {
                    throw new ApiException(5007, "还有检查人未提交巡检结果，不能签发");
                }
            }
        }
        JsonElement items = params.get("problemList");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                JsonObject problem = item.getAsJsonObject();
                String id = string(problem, "id");
                if ("1".equals(string(problem, "isSealed"))) {
                    PatrolData.Problem sealed = id == null ? null : patrol.problem(id);
                    if (sealed != null && (creator || user.id.equals(sealed.checkUserId))) {
                        patrol.problems.remove(sealed);
                    }
                } else {
                    PatrolData.Problem known = id == null ? null : patrol.problem(id);
                    if (known == null || creator || user.id.equals(known.checkUserId)) {
                        upsert(patrol, user, problem);
                    }
                }
            }
        }
        if (params.has("remark") && !params.get("remark").isJsonNull()) {
            patrol.remark = string(params, "remark");
        }
        if (creator) {
            if (!isEmpty(string(params, "checkBeginTime"))) {
                patrol.checkBeginTime = string(params, "checkBeginTime");
            }
            if (!isEmpty(string(params, "reformLastTime"))) {
                patrol.reformLastTime = string(params, "reformLastTime");
            }
            if (!isEmpty(string(params, "reformStandards"))) {
                patrol.reformStandards = string(params, "reformStandards");
            }
            if (!isEmpty(string(params, "reformUserId"))) {
                patrol.reformUserId = string(params, "reformUserId");
                CommonData.Person head = CommonData.personAnywhere(patrol.projectId, patrol.reformUserId);
                patrol.reformUserName = head != null ? head.userName : string(params, "reformUserName");
            }
        }
        for (String id : strings(params, "copyUserArray")) {
            addCopy(patrol.copyUsers, patrol.projectId, id);
        }
        removeCopies(patrol.copyUsers, strings(params, "delCopyUserArray"));
        if ("false".equals(isSubmit) || "true".equals(isSubmit)) {
            me.saved = true;
            if ("33".equals(patrol.acceptanceStatusId)) {
                patrol.acceptanceStatusId = "34";
            }
        }
        if ("true".equals(isSubmit)) {
            me.submitted = true;
            me.signResult = "0";
            if (creator) {
                patrol.acceptanceStatusId = "35";
            }
        }
        return PatrolData.detail(patrol, user.id);
    }

    /** id: my co-sign of a record in 35 (sign result "1" with my signature); all signed -> 36 and the copy notice. */
    private static Object sign(StubRequest request) {
        User user = request.requireUser();
        PatrolData.Patrol patrol = record(request.param("id"));
        PatrolData.Member me = requireMember(patrol, user);
        if (!"35".equals(patrol.acceptanceStatusId)) {
            throw new ApiException(5008, "巡检尚未签发，不能联签");
        }
        if (!"1".equals(me.signResult)) {
            me.signResult = "1";
            me.userSignPic = user.userSignPic;
            me.signId = PatrolData.get().newId("sg");
        }
        boolean all = true;
        for (PatrolData.Member member : patrol.checkUsers) {
            all &= "1".equals(member.signResult);
        }
        if (all) {
            patrol.acceptanceStatusId = "36";
            List<String> copies = new ArrayList<>();
            for (PatrolData.Copy copy : patrol.copyUsers) {
                copies.add(copy.id);
            }
            MainApi.copyNotice(PatrolData.row(patrol, user.id), copies, "1", "2");
        }
        return PatrolData.detail(patrol, user.id);
    }

    /** Adds or changes an item from its LiveProblem JSON; a new one belongs to me when it names nobody. */
    private static PatrolData.Problem upsert(PatrolData.Patrol patrol, User user, JsonObject json) {
        PatrolData.Problem sent = Store.GSON.fromJson(json, PatrolData.Problem.class);
        PatrolData.Problem known = isEmpty(sent.id) ? null : patrol.problem(sent.id);
        if (!isEmpty(sent.id) && known == null) {
            throw new ApiException(5004, "该检查内容已被删除");
        }
        if (known == null) {
            sent.id = PatrolData.get().newId("pb");
            if (isEmpty(sent.checkUserId)) {
                sent.checkUserId = user.id;
                sent.checkUserName = user.realName;
            }
            sent.checkTime = PatrolData.now();
            patrol.problems.add(sent);
        } else {
            sent.checkTime = known.checkTime;
            patrol.problems.set(patrol.problems.indexOf(known), sent);
        }
        if (isEmpty(sent.orderCreateUserId)) {
            sent.orderCreateUserId = patrol.checkCreateUserId;
        }
        sent.isSealed = null;
        // The pictures are the names the upload answered (attachArray); attachList comes back as
        // those names, the app puts the /static/ address in front.
        List<PatrolData.Attach> attaches = new ArrayList<>();
        List<String> names = sent.attachArray != null ? sent.attachArray : new ArrayList<String>();
        for (String name : names) {
            PatrolData.Attach attach = new PatrolData.Attach();
            attach.id = PatrolData.get().newId("at");
            attach.attachPath = name;
            attaches.add(attach);
        }
        sent.attachList = attaches;
        sent.attachArray = new ArrayList<>(names);
        List<String> copyIds = new ArrayList<>();
        if (sent.copyUserArray != null && !sent.copyUserArray.isEmpty()) {
            copyIds.addAll(sent.copyUserArray);
        } else if (sent.copyUserList != null) {
            for (PatrolData.Copy copy : sent.copyUserList) {
                copyIds.add(copy.id);
            }
        }
        sent.copyUserList = new ArrayList<>();
        for (String id : copyIds) {
            addCopy(sent.copyUserList, patrol.projectId, id);
        }
        sent.copyUserArray = new ArrayList<>(copyIds);
        sent.isPush = !sent.copyUserList.isEmpty();
        return sent;
    }

    private static void setType(PatrolData.Patrol patrol, String typeId) {
        CommonData.CheckType type = CommonData.checkType(typeId);
        if (type == null) {
            throw new ApiException(4000, "巡检类型不存在");
        }
        patrol.acceptanceTypeId = type.id;
        patrol.acceptanceTypeName = type.name;
        patrol.acceptanceTypeColor = type.backgroundColor;
    }

    private static void addMember(PatrolData.Patrol patrol, String userId) {
        if (isEmpty(userId) || patrol.member(userId) != null) {
            return;
        }
        CommonData.Person person = CommonData.personAnywhere(patrol.projectId, userId);
        if (person == null) {
            throw new ApiException(4000, "人员不存在：" + userId);
        }
        PatrolData.Member member = new PatrolData.Member();
        member.id = person.id;
        member.userName = person.userName;
        member.img = person.img;
        member.imgColur = person.imgColur;
        patrol.checkUsers.add(member);
    }

    private static void addCopy(List<PatrolData.Copy> copies, String periodId, String userId) {
        if (isEmpty(userId)) {
            return;
        }
        for (PatrolData.Copy copy : copies) {
            if (copy.id.equals(userId)) {
                return;
            }
        }
        CommonData.Person person = CommonData.personAnywhere(periodId, userId);
        if (person == null) {
            throw new ApiException(4000, "人员不存在：" + userId);
        }
        PatrolData.Copy copy = new PatrolData.Copy();
        copy.id = person.id;
        copy.userName = person.userName;
        copy.img = person.img;
        copy.imgColur = person.imgColur;
        copies.add(copy);
    }

    private static void removeCopies(List<PatrolData.Copy> copies, List<String> ids) {
        for (Iterator<PatrolData.Copy> it = copies.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().id)) {
                it.remove();
            }
        }
    }

    private static PatrolData.Patrol record(String id) {
        PatrolData.Patrol patrol = id == null ? null : PatrolData.get().find(id);
        if (patrol == null) {
            throw new ApiException(5004, "该巡检记录不存在");
        }
        return patrol;
    }

    private static PatrolData.Member requireMember(PatrolData.Patrol patrol, User user) {
        PatrolData.Member member = patrol.member(user.id);
        if (member == null) {
            throw new ApiException(5005, "您不是该巡检的检查人");
        }
        return member;
    }

    private static void requireCreator(PatrolData.Patrol patrol, User user, String message) {
        if (!patrol.checkCreateUserId.equals(user.id)) {
            throw new ApiException(5011, message);
        }
    }

    private static void requireOpen(PatrolData.Patrol patrol) {
        if ("35".equals(patrol.acceptanceStatusId) || "36".equals(patrol.acceptanceStatusId)) {
            throw new ApiException(5006, "巡检已签发，不能再修改");
        }
    }

    private static JsonObject params(StubRequest request) {
        String text = request.param("params");
        if (isEmpty(text)) {
            throw new ApiException(4000, "缺少参数");
        }
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static String required(JsonObject json, String name, String message) {
        String value = string(json, name);
        if (isEmpty(value)) {
            throw new ApiException(4000, message);
        }
        return value;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static List<String> strings(JsonObject json, String name) {
        List<String> values = new ArrayList<>();
        JsonElement value = json.get(name);
        if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (JsonElement each : array) {
                if (!each.isJsonNull()) {
                    values.add(each.getAsString());
                }
            }
        }
        return values;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
