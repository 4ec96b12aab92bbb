package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement server, user area: login check (account and MD5 password), change of password and
 * the hot-patch result log. Accounts are the rows of table "users" (seed/user.json): Account,
 * Password (plain), Role ("user" or "agent"), RoleCodes, AgentID, UserId, ApiUrl.
 */
public class UserApi implements Api {

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        store.seed("stubserver/seed/user.json");
        server.on("GET", "api/auth/GetUserValidate", req -> login(store, req));
        server.on("POST", "api/userinfo/putpassword", req -> changePassword(store, req));
        server.on("POST", "api/PatchResult/PutPatchLog", req -> {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, String> p : req.params().entrySet()) {
                row.addProperty(p.getKey(), p.getValue());
            }
            synchronized (store.lock()) {
                store.table("patchlogs").add(row);
            }
            return result(true, "");
        });
    }

    private static Object login(Store store, Req req) {
        String account = req.param("account");
        String password = req.param("password");
        synchronized (store.lock()) {
            JsonObject user = store.find("users", "Account", account);
            if (user == null || password == null || !md5(user.get("Password").getAsString()).equalsIgnoreCase(password)) {
                return result(false, "账号或密码错误");
            }
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("ApiUrl", text(user, "ApiUrl"));
            extra.put("Account", text(user, "Account"));
            extra.put("Role", text(user, "Role"));
            extra.put("RoleCodes", text(user, "RoleCodes"));
            extra.put("AgentID", text(user, "AgentID"));
            extra.put("UserId", text(user, "UserId"));
            Map<String, Object> answer = result(true, "");
            answer.put("ExtraData", extra);
            return answer;
        }
    }

    private static Object changePassword(Store store, Req req) {
        String oldPassword = req.param("OldPassword");
        String newPassword = req.param("NewPassword");
        synchronized (store.lock()) {
            JsonObject user = store.find("users", "Account", req.param("Account"));
            if (user == null || !user.get("Password").getAsString().equals(oldPassword)) {
                return result(false, "原密码错误");
            }
            if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(req.param("ConfirmPassword"))) {
                return result(false, "两次输入的新密码不一致");
            }
            user.addProperty("Password", newPassword);
            return result(true, "");
        }
    }

    static Map<String, Object> result(boolean success, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("IsSuccess", success);
        answer.put("Msg", msg);
        return answer;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
