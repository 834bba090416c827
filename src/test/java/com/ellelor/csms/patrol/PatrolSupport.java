package com.ellelor.csms.patrol;

import com.ellelor.csms.TestSupport;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.PatrolData;
import stubserver.Store;
import stubserver.User;

import static org.junit.Assert.assertTrue;

/**
 * What the patrol tests share: a logged-in user (as the login leaves it), other users' steps done
 * through the stand-in's routes, and the INSPECT workbench opened the way a home menu cell opens it.
 */
public final class PatrolSupport {

    private PatrolSupport() {
    }

    /** A fresh server state and the user logged in (saved login and session headers). */
    static User logIn(String userId) {
        User user = TestSupport.logInAfresh(userId);
        SharedPreferencesManager.putString("realname", user.realName);
        return user;
    }

    /** A POST to the stand-in as user sends it; returns the reply envelope. */
    static JsonObject post(String userId, String path, String... namesAndValues) throws Exception {
        User user = Store.get().userById(userId);
        String reply = TestSupport.post(Store.get().newToken(user), user.id, path, namesAndValues);
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    /** creator starts a daily patrol of period pp101 with these check users; returns its id. */
    public static String start(String creator, String title, String... checkUsers) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String id : checkUsers) {
            ids.append(ids.length() == 0 ? "" : ",").append('"').append(id).append('"');
        }
        JsonObject reply = post(creator, "client/safetyAcceptanceInfo/addAcceptance", "params",
                "{\"projectId\":\"pp101\",\"acceptanceTypeId\":\"t1\",\"checkBeginTime\":\"2024-05-06 10:00\","
                        + "\"acceptanceTitle\":\"" + title + "\",\"remark\":\"注意脚手架\",\"checkUserList\":[" + ids
                        + "],\"copyUserList\":[\"u1003\"],\"acceptanceCategory\":\"1\"}");
        assertTrue(reply.toString(), reply.get("status").getAsInt() == 0);
        return reply.get("result").getAsString();
    }

    /** user adds one check item to a patrol; returns the reply. */
    static JsonObject addItem(String userId, String patrolId, String content) throws Exception {
        return post(userId, "client/safetyAcceptanceInfo/addAcceptanceProblem", "params",
                "{\"id\":\"" + patrolId + "\",\"safetyProblemInfo\":{\"checkUserId\":\"" + userId
                        + "\",\"checkContent\":\"" + content + "\",\"checkResult\":\"不合格\",\"reformTeamId\":\"tm101\","
                        + "\"reformTeamName\":\"土建班组\",\"reformUserId\":\"u1002\",\"reformUserName\":\"李娜\","
                        + "\"reformLastTime\":\"2030-01-01 10:00\",\"reformStandards\":\"立即整改\"}}");
    }

    /** user saves ("false") or commits ("true") a patrol. */
    public static JsonObject submit(String userId, String patrolId, String isSubmit) throws Exception {
        return post(userId, "client/safetyAcceptanceInfo/addAcceptanceRecord", "params",
                "{\"id\":\"" + patrolId + "\",\"isSubmit\":\"" + isSubmit + "\",\"problemList\":[]}");
    }

    static PatrolData.Patrol patrol(String id) {
        return PatrolData.get().find(id);
    }

    /** The workbench of the INSPECT group at one tab, as MainMenuAdpter starts it. */
    static WorkbenchActivity openWorkbench(int menuIndex) {
        return TestSupport.workbench("INSPECT", menuIndex).setup().visible().get();
    }
}
