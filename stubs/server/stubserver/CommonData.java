/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the shared reference data
 * of seed-common.json that every area reads: the project tree (project -> period), who takes part in
 * each period, persons, rectification teams and regions per period, check types and the check-content
 * tree. Each call reads the seed again and answers fresh objects, so callers may change what they get
 * without touching the seed; the field names are the JSON keys the app's entities read
 * (ProjectTreeMultiInfo, PersonInfoEntity, PatrolTeamEntity/PatrolTeamUserEntity, Building/Floor/Room,
 * PsTypeEntity, PatrolTreeMutiInfo), so the objects can be answered as they are.
 * The reference routes over this data are served once, by PatrolApi (do not register them again):
 * client/projectTree/getProjectPeriodTreeByUser, client/projectTree/getAllRegionsTree,
 * client/safetyAcceptanceInfo/getTeamUserList, client/safetyAcceptanceType/getList,
 * client/safetyTableInfo/getTableItemTree, client/user/getAcceptanceUserList, client/user/getCopyUserList,
 * client/user/getOrderUserList. The patrol records themselves: PatrolData.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CommonData {

    /** A node of the project tree: a project (name, tenantId) or a project period (periodName, leaf). */
    public static class ProjectNode {
        public String id;
        public String name;
        public String periodName;
        /** The company whose users see the project (projects only). */
        public String tenantId;
        public List<ProjectNode> list = new ArrayList<>();
    }

    /** A person of a project period as the person pickers read it (id = user id). */
    public static class Person {
        public String id;
        public String userName;
        public String companyName;
        public String projectPersonId;
        public String img;
        public String imgColur;
        public String userSignPic;
        public int totalTimes;
    }

    /** A rectification team of a project period. */
    public static class Team {
        public String id;
        public String teamName;
        public List<TeamUser> list = new ArrayList<>();
    }

    public static class TeamUser {
        public String id;
        public String userName;
    }

    public static class Building {
        public String id;
        public String buildingName;
        public List<Floor> floors = new ArrayList<>();
    }

    public static class Floor {
        public String id;
        public String roomName;
        public List<Room> rooms = new ArrayList<>();
    }

    public static class Room {
        public String id;
        public String roomName;
    }

    /** A check type with the colour of its label. */
    public static class CheckType {
        public String id;
        public String name;
        public String backgroundColor;
    }

    /** A node of the check-content tree; a node without name shows its gradingStandard. */
    public static class ContentNode {
        public String id;
        public String name;
        public String gradingStandard;
        public List<ContentNode> list = new ArrayList<>();
    }

    private CommonData() {
    }

    /** The whole project tree. */
    public static List<ProjectNode> projectTree() {
        return orEmpty(Store.get().<List<ProjectNode>>section("projectTree",
                new TypeToken<List<ProjectNode>>() { }.getType()));
    }

    /**
     * The project tree as this user sees it: the projects of the user's company with only the periods
     * the user takes part in (projects left without periods are dropped).
     */
    public static List<ProjectNode> projectTreeFor(User user) {
        List<ProjectNode> mine = new ArrayList<>();
        List<String> periods = periodIdsOf(user.id);
        for (ProjectNode project : projectTree()) {
            if (project.tenantId != null && !project.tenantId.equals(user.tenantId)) {
                continue;
            }
            List<ProjectNode> kept = new ArrayList<>();
            for (ProjectNode period : project.list) {
                if (periods.contains(period.id)) {
                    kept.add(period);
                }
            }
            if (!kept.isEmpty()) {
                project.list = kept;
                mine.add(project);
            }
        }
        return mine;
    }

    /** The ids of the periods this user takes part in, in seed order. */
    public static List<String> periodIdsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : periodMembers().entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(userId)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** The user ids taking part in a period (empty for an unknown one). */
    public static List<String> membersOf(String periodId) {
        List<String> members = periodMembers().get(periodId);
        return members != null ? members : new ArrayList<String>();
    }

    /** A period (leaf) of the tree by id, or null. */
    public static ProjectNode period(String periodId) {
        for (ProjectNode project : projectTree()) {
            for (ProjectNode period : project.list) {
                if (period.id.equals(periodId)) {
                    return period;
                }
            }
        }
        return null;
    }

    /** The project (parent) of a period, or null. */
    public static ProjectNode projectOf(String periodId) {
        for (ProjectNode project : projectTree()) {
            for (ProjectNode period : project.list) {
                if (period.id.equals(periodId)) {
                    return project;
                }
            }
        }
        return null;
    }

    /** The ">"-joined names from the root to a period, e.g. "示范广场项目>一期"; "" for an unknown id. */
    public static String projectNameTree(String periodId) {
        ProjectNode project = projectOf(periodId);
        if (project == null) {
            return "";
        }
        ProjectNode period = period(periodId);
        return project.name + ">" + (period.name != null ? period.name : period.periodName);
    }

    /** The persons of a period (empty for an unknown one). */
    public static List<Person> persons(String periodId) {
        Map<String, List<Person>> all = Store.get().section("persons",
                new TypeToken<Map<String, List<Person>>>() { }.getType());
        List<Person> persons = all == null ? null : all.get(periodId);
        return orEmpty(persons);
    }

    /** One person of a period, or null. */
    public static Person person(String periodId, String userId) {
        for (Person person : persons(periodId)) {
            if (person.id.equals(userId)) {
                return person;
            }
        }
        return null;
    }

    /**
     * A person by user id: from the period when known there, else from any period, else built from
     * the account of seed.json (realName as userName); null when nobody has this id.
     */
    public static Person personAnywhere(String periodId, String userId) {
        Person person = periodId == null ? null : person(periodId, userId);
        if (person != null) {
            return person;
        }
        Map<String, List<Person>> all = Store.get().section("persons",
                new TypeToken<Map<String, List<Person>>>() { }.getType());
        if (all != null) {
            for (List<Person> persons : all.values()) {
                for (Person each : persons) {
                    if (each.id.equals(userId)) {
                        return each;
                    }
                }
            }
        }
        User user = Store.get().userById(userId);
        if (user == null) {
            return null;
        }
        person = new Person();
        person.id = user.id;
        person.userName = user.realName;
        person.companyName = user.companyName;
        person.img = user.img;
        person.imgColur = user.imgColur;
        person.userSignPic = user.userSignPic;
        return person;
    }

    /** The rectification teams of a period (empty for an unknown one). */
    public static List<Team> teams(String periodId) {
        Map<String, List<Team>> all = Store.get().section("teams",
                new TypeToken<Map<String, List<Team>>>() { }.getType());
        return orEmpty(all == null ? null : all.get(periodId));
    }

    /** The team with this id in a period, or null. */
    public static Team team(String periodId, String teamId) {
        for (Team team : teams(periodId)) {
            if (team.id.equals(teamId)) {
                return team;
            }
        }
        return null;
    }

    /** The region tree (buildings) of a period (empty for an unknown one). */
    public static List<Building> regions(String periodId) {
        Map<String, List<Building>> all = Store.get().section("regions",
                new TypeToken<Map<String, List<Building>>>() { }.getType());
        return orEmpty(all == null ? null : all.get(periodId));
    }

    public static List<CheckType> checkTypes() {
        return orEmpty(Store.get().<List<CheckType>>section("checkTypes",
                new TypeToken<List<CheckType>>() { }.getType()));
    }

    /** A check type by id, or null. */
    public static CheckType checkType(String id) {
        for (CheckType type : checkTypes()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    public static List<ContentNode> checkContentTree() {
        return orEmpty(Store.get().<List<ContentNode>>section("checkContentTree",
                new TypeToken<List<ContentNode>>() { }.getType()));
    }

    private static Map<String, List<String>> periodMembers() {
        Map<String, List<String>> members = Store.get().section("periodMembers",
                new TypeToken<Map<String, List<String>>>() { }.getType());
        return members != null ? members : Collections.<String, List<String>>emptyMap();
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }
}
