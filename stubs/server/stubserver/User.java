/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): a user account as the
 * seed file's "users" section lists it.
 */
package stubserver;

import com.google.gson.JsonArray;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {

    public String id;
    public String phone;
    public String password;
    /** The company code typed on the login screen. */
    public String tenantId;
    public String userName;
    public String realName;
    public String postName;
    public String safetyPostId;
    public String img;
    public String imgColur;
    public String userSignPic;
    public String companyName;
    public String userDepartmentType;
    /** Operation privileges, answered as they are by client/userAuth/getUserOperatPrivileges. */
    public JsonArray privileges = new JsonArray();

    /** The login reply: the account without its password, with the session token. */
    public Map<String, Object> loginInfo(String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("token", token);
        info.put("phone", phone);
        info.put("tenantId", tenantId);
        info.put("userName", userName);
        info.put("realName", realName);
        info.put("postName", postName);
        info.put("safetyPostId", safetyPostId);
        info.put("img", img);
        info.put("imgColur", imgColur);
        info.put("userSignPic", userSignPic);
        info.put("companyName", companyName);
        info.put("userDepartmentType", userDepartmentType);
        return info;
    }
}
