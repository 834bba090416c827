/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the patrol records (巡检,
 * acceptanceCategory "1") in memory, as PatrolApi keeps them. One record has its check users (the
 * creator first), copy users, check items (problems) and the total reform order. Status of the record:
 * "33" started, "34" someone saved, "35" the creator signed it off (co-signing), "36" every check user
 * co-signed. Each user sees it by statusFor(userId): 33 until he saved or committed, then 34, then the
 * record's 35/36. It starts with seed-patrol.json's patrols. The state belongs to the Store it was made
 * for, so Store.reset() starts it over too.
 * Other areas (records, reports, copy messages) may read records() and the rendering methods.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PatrolData {

    /** A check user of a record with his own progress. */
    public static class Member {
        public String id;
        public String userName;
        public String img;
        public String imgColur;
        /** null: nothing yet; "0": committed (the creator: signed off); "1": co-signed. */
        public String signResult;
        public String userSignPic;
        public String signId;
        /** Saved or committed at least once (his status is 34 from then on). */
        public boolean saved;
        /** Committed ("true" in the detail while the record is 33/34). */
        public boolean submitted;
    }

    /** A copy user (抄送人) as CopyUser / PersonInfoEntity read it. */
    public static class Copy {
        public String id;
        public String userName;
        public String img;
        public String imgColur;
    }

    /** A picture of a check item; attachPath is the name under /static/. */
    public static class Attach {
        public String id;
        public String attachPath;
    }

    /** A check item (LiveProblem); the field names are LiveProblem's. */
    public static class Problem {
        public String id;
        public String acceptanceTableItemId;
        public String checkTime;
        public String checkContent;
        public String reformUserId;
        public String reformTeamId;
        public String reformStandards;
        public String reformLastTime;
        public String checkUserId;
        public String checkResult;
        public String isSealed;
        public String checkUserName;
        public String reformUserName;
        public String reformTeamName;
        public String orderCreateUserId;
        public String index;
        public String checkRegionId;
        public String checkRegionName;
        public boolean isUpPic;
        public boolean isSelect;
        public List<Attach> attachList = new ArrayList<>();
        public List<Copy> copyUserList = new ArrayList<>();
        public List<String> copyUserArray = new ArrayList<>();
        public List<String> attachArray = new ArrayList<>();
        public boolean isPush;
    }

    /** One patrol record. */
    public static class Patrol {
        public String id;
        public String projectId;
        public String projectNameTree;
        public String acceptanceTypeId;
        public String acceptanceTypeName;
        public String acceptanceTypeColor;
        public String checkBeginTime;
        public String acceptanceTitle;
        public String remark;
        public String acceptanceFrom;
        public String acceptanceCategory = "1";
        public String checkCreateUserId;
        public String checkCreateUserName;
        public String checkCreateTime;
        public String acceptanceStatusId = "33";
        public String reformLastTime;
        public String reformStandards;
        public String reformUserId;
        public String reformUserName;
        public List<Member> checkUsers = new ArrayList<>();
        public List<Copy> copyUsers = new ArrayList<>();
        public List<Problem> problems = new ArrayList<>();

        public Member member(String userId) {
            for (Member member : checkUsers) {
                if (member.id.equals(userId)) {
                    return member;
                }
            }
            return null;
        }

        /** The status this user sees: the record's 35/36, else 34 once he saved or committed, else 33. */
        public String statusFor(String userId) {
            if ("35".equals(acceptanceStatusId) || "36".equals(acceptanceStatusId)) {
                return acceptanceStatusId;
            }
            Member member = member(userId);
            return member != null && member.saved ? "34" : "33";
        }

        public Problem problem(String problemId) {
            for (Problem problem : problems) {
                if (problem.id.equals(problemId)) {
                    return problem;
                }
            }
            return null;
        }
    }

    private static Store owner;
    private static PatrolData instance;

    private final List<Patrol> patrols = new ArrayList<>();
    private int nextId = 1;

    private PatrolData() {
    }

    /** The records of the current Store (the seeded ones again after Store.reset()). */
    public static PatrolData get() {
        // The server holds Store.class while a route runs; take the same lock, never another first.
        synchronized (Store.class) {
            Store store = Store.get();
            if (instance == null || owner != store) {
                instance = new PatrolData();
                owner = store;
                List<Patrol> seeded = store.section("patrols", new TypeToken<List<Patrol>>() { }.getType());
                if (seeded != null) {
                    instance.patrols.addAll(seeded);
                }
            }
            return instance;
        }
    }

    /** Every record, newest first. */
    public List<Patrol> records() {
        return patrols;
    }

    public Patrol find(String id) {
        for (Patrol patrol : patrols) {
            if (patrol.id.equals(id)) {
                return patrol;
            }
        }
        return null;
    }

    void add(Patrol patrol) {
        patrols.add(0, patrol);
    }

    void remove(Patrol patrol) {
        patrols.remove(patrol);
    }

    /** A new id with a prefix, e.g. "xj3" for a record, "pb7" for an item. */
    String newId(String prefix) {
        return prefix + (nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** How many records of a period list this user as check user (PersonInfoEntity.totalTimes). */
    public int timesChecked(String periodId, String userId) {
        int times = 0;
        for (Patrol patrol : patrols) {
            if (patrol.projectId.equals(periodId) && patrol.member(userId) != null) {
                times++;
            }
        }
        return times;
    }

    /** A record as one row of a list (PatrolItemEntity) for this user. */
    public static Map<String, Object> row(Patrol patrol, String userId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", patrol.id);
        row.put("acceptanceTitle", patrol.acceptanceTitle);
        row.put("acceptanceStatusId", patrol.statusFor(userId));
        row.put("checkBeginTime", patrol.checkBeginTime);
        row.put("acceptanceFrom", patrol.acceptanceFrom);
        row.put("acceptanceTypeName", patrol.acceptanceTypeName);
        row.put("acceptanceTypeId", patrol.acceptanceTypeId);
        row.put("acceptanceTypeColor", patrol.acceptanceTypeColor);
        row.put("projectNameTree", patrol.projectNameTree);
        row.put("projectId", patrol.projectId);
        row.put("remark", patrol.remark != null ? patrol.remark : "");
        row.put("checkCreateUserId", patrol.checkCreateUserId);
        row.put("checkCreateUserName", patrol.checkCreateUserName);
        row.put("checkCreateTime", patrol.checkCreateTime);
        Member member = patrol.member(userId);
        row.put("isSubmit", String.valueOf(member != null && member.submitted));
        return row;
    }

    /** A record as the detail (PatrolDetailInfo) shows it to this user. */
    public static Map<String, Object> detail(Patrol patrol, String userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", patrol.id);
        info.put("projectId", patrol.projectId);
        info.put("projectNameTree", patrol.projectNameTree);
        info.put("checkBeginTime", patrol.checkBeginTime);
        info.put("checkCreateTime", patrol.checkCreateTime);
        info.put("checkCreateUserId", patrol.checkCreateUserId);
        info.put("checkCreateUserName", patrol.checkCreateUserName);
        info.put("managerUserId", patrol.checkCreateUserId);
        info.put("managerUserName", patrol.checkCreateUserName);
        info.put("acceptanceFrom", patrol.acceptanceFrom);
        info.put("acceptanceTitle", patrol.acceptanceTitle);
        String status = patrol.statusFor(userId);
        info.put("acceptanceStatusId", status);
        info.put("remark", patrol.remark);
        info.put("acceptanceTypeId", patrol.acceptanceTypeId);
        info.put("acceptanceTypeName", patrol.acceptanceTypeName);
        info.put("acceptanceTypeColor", patrol.acceptanceTypeColor);
        info.put("reformLastTime", patrol.reformLastTime);
        info.put("reformStandards", patrol.reformStandards);
        info.put("reformUserId", patrol.reformUserId);
        info.put("reformUserName", patrol.reformUserName);
        boolean othersCommitted = true;
        for (Member member : patrol.checkUsers) {
            if (!member.id.equals(patrol.checkCreateUserId) && member.signResult == null) {
                othersCommitted = false;
            }
        }
        info.put("isSignComplete", String.valueOf(othersCommitted));
        // While 33/34 the user's own commit flag; from 35 on none, so the app reads the sign results.
        Member me = patrol.member(userId);
        if (me != null && ("33".equals(status) || "34".equals(status))) {
            info.put("isSubmit", String.valueOf(me.submitted));
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("reformLastTime", patrol.reformLastTime);
        order.put("reformStandards", patrol.reformStandards);
        order.put("reformUserId", patrol.reformUserId);
        order.put("reformUserName", patrol.reformUserName);
        List<Problem> problems = new ArrayList<>();
        for (Problem problem : patrol.problems) {
            if (!"1".equals(problem.isSealed)) {
                problems.add(problem);
            }
        }
        order.put("problemList", problems);
        info.put("reformOrder", order);
        info.put("checkUserList", patrol.checkUsers);
        info.put("ecopyUserList", patrol.copyUsers);
        info.put("scopyUserList", patrol.copyUsers);
        return info;
    }
}
