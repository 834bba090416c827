/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): login and the user's
 * operation privileges.
 */
package stubserver;

public final class LoginApi {

    private LoginApi() {
    }

    public static void register(StubServer server) {
        server.route("/safety/login", LoginApi::login);
        server.route("/safety/client/userAuth/getUserOperatPrivileges", request -> request.requireUser().privileges);
    }

    /** phone, password, tenantId (company code): 0 with the account and a new token; 1001; 1002. */
    private static Object login(StubRequest request) {
        User user = Store.get().userByPhone(trim(request.param("phone")), trim(request.param("tenantId")));
        if (user == null) {
            throw new ApiException(1001, "该号码暂未注册");
        }
        String password = request.param("password");
        if (password == null || !password.equals(user.password)) {
            throw new ApiException(1002, "密码不对，请重新输入");
        }
        return user.loginInfo(Store.get().newToken(user));
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
