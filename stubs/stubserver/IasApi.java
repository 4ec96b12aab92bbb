package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Replacement server, individual-and-student area: the family members of a device (table
 * "families": TerId, UserId, Name, Tel, Relation, ShortNum, Sort, Sort 1 = main guardian), the
 * device's details and its own number (field Mobile of table "devices", seeded by the device
 * area), its picture, and the check of a new member's account. The monitor and guardian-number
 * commands (VK1051, VK1001) go through OrderApi; seed ias.json adds them to the order catalog.
 * Writes check the account and MD5 password against table "users" and that the account may act
 * on the device: an agent, the device's IMEI account ("ter"), its owner (Account) or a member.
 */
public class IasApi implements Api {

    private static final int MAX_MEMBERS = 6;

    @Override
    public void register(StubServer server) {
        final Store store = server.store();
        store.seed("stubserver/seed/ias.json");
        server.on("GET", "api/ter/GetDetail", req -> {
            synchronized (store.lock()) {
                JsonObject device = store.find("devices", "TerId", req.param("id"));
                return device == null ? "" : device;
            }
        });
        server.on("GET", "api/ter/GetTerPic", req -> {
            synchronized (store.lock()) {
                JsonObject device = store.find("devices", "TerId", req.param("Terid"));
                return "\"" + (device == null ? "" : text(device, "PicUrl")) + "\"";
            }
        });
        server.on("GET", "api/userattent/getFamilies", req -> families(store, req.param("terid")));
        server.on("GET", "api/uc/getaccountisvalid", req -> accountIsValid(store, req.param("account")));
        server.on("POST", "api/ter/PutTerMobile", req -> putMobile(store, req));
        server.on("POST", "api/userattent/putfamilies", req -> putFamilies(store, req));
        server.on("POST", "api/userattent/deleteFamily", req -> deleteFamily(store, req));
    }

    /** The members of a device, the main guardian first. */
    private static JsonArray families(Store store, String terId) {
        JsonArray answer = new JsonArray();
        synchronized (store.lock()) {
            for (int sort = 1; sort >= 0; sort--) {
                for (JsonElement e : store.table("families")) {
                    JsonObject row = e.getAsJsonObject();
                    if (text(row, "TerId").equals(terId) && (row.get("Sort").getAsInt() == 1) == (sort == 1)) {
                        answer.add(row.deepCopy());
                    }
                }
            }
        }
        return answer;
    }

    /** A member logs in with a mobile number, which must not be an agent's or a device's account. */
    private static Object accountIsValid(Store store, String account) {
        if (account == null || !account.matches("1[0-9]{10}")) {
            return result(false, "请输入11位手机号码");
        }
        synchronized (store.lock()) {
            JsonObject user = store.find("users", "Account", account);
            if (user != null && !"user".equals(text(user, "Role")) || user != null && text(user, "RoleCodes").contains("ter")) {
                return result(false, "该号码不能作为家庭成员账号");
            }
        }
        return result(true, "");
    }

    private static Object putMobile(Store store, Req req) {
        synchronized (store.lock()) {
            String denied = check(store, req, req.param("terId"));
            if (denied != null) {
                return result(false, denied);
            }
            String mobile = req.param("Mobile");
            if (mobile == null || !mobile.matches("[0-9]{2,20}")) {
                return result(false, "号码格式不正确");
            }
            store.find("devices", "TerId", req.param("terId")).addProperty("Mobile", mobile);
            return result(true, "");
        }
    }

    /** Replaces the members of a device; rows without a phone number (placeholders) are dropped. */
    private static Object putFamilies(Store store, Req req) {
        String terId = req.param("terId");
        JsonArray given = req.json().getAsJsonObject().getAsJsonArray("families");
        synchronized (store.lock()) {
            String denied = check(store, req, terId);
            if (denied != null) {
                return result(false, denied);
            }
            JsonArray rows = new JsonArray();
            Set<String> tels = new HashSet<>();
            for (JsonElement e : given) {
                JsonObject f = e.getAsJsonObject();
                String tel = text(f, "Tel");
                if (tel.isEmpty()) {
                    continue;
                }
                if (!tels.add(tel)) {
                    return result(false, "号码 " + tel + " 重复");
                }
                JsonObject row = new JsonObject();
                row.addProperty("TerId", Long.parseLong(terId));
                row.addProperty("UserId", userIdOf(store, terId, tel));
                row.addProperty("Name", text(f, "Name"));
                row.addProperty("Tel", tel);
                row.addProperty("Relation", text(f, "Relation"));
                row.addProperty("ShortNum", text(f, "ShortNum"));
                row.addProperty("Sort", f.has("Sort") ? f.get("Sort").getAsInt() : 0);
                rows.add(row);
            }
            if (rows.size() > MAX_MEMBERS) {
                return result(false, "最多" + MAX_MEMBERS + "个家庭成员");
            }
            removeRows(store.table("families"), terId, null);
            store.table("families").addAll(rows);
            return result(true, "");
        }
    }

    private static Object deleteFamily(Store store, Req req) {
        String terId = req.param("terId");
        String userId = req.param("userId");
        synchronized (store.lock()) {
            String denied = check(store, req, terId);
            if (denied != null) {
                return result(false, denied);
            }
            JsonObject caller = store.find("users", "Account", req.param("account"));
            JsonObject own = member(store, terId, text(caller, "Account"));
            boolean mayDeleteOthers = "agent".equals(text(caller, "Role")) || text(caller, "RoleCodes").contains("ter")
                    || own != null && own.get("Sort").getAsInt() == 1;
            if (!mayDeleteOthers && (own == null || !text(own, "UserId").equals(userId))) {
                return result(false, "没有删除该成员的权限");
            }
            if (!removeRows(store.table("families"), terId, userId)) {
                return result(false, "该成员不存在");
            }
            return result(true, "");
        }
    }

    /** Null when the account and password are right and the account may act on the device. */
    private static String check(Store store, Req req, String terId) {
        JsonObject user = store.find("users", "Account", req.param("account"));
        String password = req.param("password");
        if (user == null || password == null || !md5(text(user, "Password")).equalsIgnoreCase(password)) {
            return "账号或密码错误";
        }
        JsonObject device = store.find("devices", "TerId", terId);
        if (device == null) {
            return "设备不存在";
        }
        boolean allowed = "agent".equals(text(user, "Role"))
                || text(user, "RoleCodes").contains("ter") && text(device, "IMEI").equals(text(user, "Account"))
                || text(device, "Account").equals(text(user, "Account"))
                || member(store, terId, text(user, "Account")) != null;
        return allowed ? null : "没有操作该设备的权限";
    }

    private static JsonObject member(Store store, String terId, String tel) {
        for (JsonElement e : store.table("families")) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, "TerId").equals(terId) && text(row, "Tel").equals(tel)) {
                return row;
            }
        }
        return null;
    }

    /** The member's id: kept for a number already on the device, else its account's, else a new one. */
    private static long userIdOf(Store store, String terId, String tel) {
        JsonObject known = member(store, terId, tel);
        if (known != null) {
            return known.get("UserId").getAsLong();
        }
        JsonObject user = store.find("users", "Account", tel);
        if (user != null) {
            return Long.parseLong(text(user, "UserId"));
        }
        long max = 0;
        for (String table : new String[]{"users", "families"}) {
            for (JsonElement e : store.table(table)) {
                max = Math.max(max, Long.parseLong(text(e.getAsJsonObject(), "UserId")));
            }
        }
        return max + 1;
    }

    /** Removes the device's rows (of one member when userId is given); true if any was removed. */
    private static boolean removeRows(JsonArray rows, String terId, String userId) {
        boolean removed = false;
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (text(row, "TerId").equals(terId) && (userId == null || text(row, "UserId").equals(userId))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static Map<String, Object> result(boolean success, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("IsSuccess", success);
        answer.put("Msg", msg);
        return answer;
    }

    private static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
