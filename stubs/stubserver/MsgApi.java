package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Message endpoints of the replacement server: alarms (made from the stored device events of the
 * user's devices), the warn-type list and the per-phone warn settings, and the push binding.
 * Seed: stubserver/seed/msg.json.
 */
public class MsgApi implements Api {

    static final String EVENTS = "device_events";
    static final String WARN_TYPES = "warn_types";
    static final String SETTINGS = "user_device_settings";
    static final String PUSH_BINDINGS = "push_bindings";

    @Override
    public void register(StubServer server) {
        final Store store = server.store();
        store.seed("stubserver/seed/msg.json");

        server.on("GET", "api/TerAlarm/GetPagingByUserId", req -> {
            synchronized (store.lock()) {
                List<JsonObject> alarms = alarms(store, req);
                int pageSize = intParam(req, "pageSize", 20);
                int pageIndex = intParam(req, "pageIndex", 1);
                JsonObject page = new JsonObject();
                page.addProperty("CurrentPage", pageIndex);
                page.addProperty("ItemsPerPage", pageSize);
                page.addProperty("TotalItems", alarms.size());
                page.addProperty("TotalPages", (alarms.size() + pageSize - 1) / pageSize);
                JsonArray items = new JsonArray();
                for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < alarms.size() && i < pageIndex * pageSize; i++) {
                    items.add(alarms.get(i));
                }
                page.add("Items", items);
                return page;
            }
        });

        server.on("GET", "api/TerAlarm/GetNewCountByUserId", req -> {
            synchronized (store.lock()) {
                return String.valueOf(alarms(store, req).size());
            }
        });

        server.on("GET", "api/usersetting/getwarnsetting", req -> {
            synchronized (store.lock()) {
                JsonObject user = userByAccount(store, req.param("Account"));
                if (user == null) {
                    return "[]";
                }
                JsonObject setting = setting(store, "WarnSetting", str(user, "UserId"), null);
                List<String> open = setting == null ? null : codes(str(setting, "SettingValue"));
                JsonArray list = new JsonArray();
                for (JsonElement e : store.table(WARN_TYPES)) {
                    JsonObject type = e.getAsJsonObject().deepCopy();
                    type.addProperty("IsOpen", open == null || open.contains(str(type, "Code")) ? 1 : 0);
                    list.add(type);
                }
                return list;
            }
        });

        server.on("GET", "api/UserDeviceSetting/getWarnSetting", req -> getSetting(store, req, "WarnSetting"));
        server.on("GET", "api/UserDeviceSetting/getDoNotDisturb", req -> getSetting(store, req, "DoNotDisturb"));
        server.on("GET", "api/UserDeviceSetting/getWarnStyleSetting", req -> getSetting(store, req, "WarnStyle"));
        server.on("POST", "api/UserDeviceSetting/PostDoNotDisturb", req -> postSetting(store, req, "DoNotDisturb", "免打扰"));
        server.on("POST", "api/UserDeviceSetting/PostWarnStyleSetting", req -> postSetting(store, req, "WarnStyle", "提醒方式"));
        server.on("POST", "api/UserDeviceSetting/PostWarnSetting", req -> postSetting(store, req, "WarnSetting", "告警类型"));

        server.on("GET", "api/auth/GetBindGetuiInfo", req -> {
            synchronized (store.lock()) {
                JsonObject user = login(store, req.param("Account"), req.param("password"));
                String clientId = req.param("clientID");
                if (user == null || !str(user, "UserId").equals(req.param("UserId"))) {
                    return result(false, "账号或密码错误");
                }
                if (clientId == null || clientId.isEmpty()) {
                    return result(false, "clientID为空");
                }
                JsonArray bindings = store.table(PUSH_BINDINGS);
                for (int i = bindings.size() - 1; i >= 0; i--) {
                    if (clientId.equals(str(bindings.get(i).getAsJsonObject(), "clientID"))) {
                        bindings.remove(i);
                    }
                }
                if (!"close".equals(req.param("pushToken"))) {
                    JsonObject binding = new JsonObject();
                    binding.addProperty("UserId", str(user, "UserId"));
                    binding.addProperty("clientID", clientId);
                    binding.addProperty("deviceId", req.param("deviceId"));
                    binding.addProperty("AppId", req.param("AppId"));
                    binding.addProperty("appVer", req.param("appVer"));
                    binding.addProperty("sysId", req.param("sysId"));
                    bindings.add(binding);
                }
                return result(true, "");
            }
        });
    }

    /**
     * The user's alarms in [StartTime, EndTime], newest first. A non-empty condition (enabled
     * alarm codes, comma-joined) filters alarms; data-card (LLK...) and notice (GGG...) messages
     * always pass.
     */
    private static List<JsonObject> alarms(Store store, Req req) {
        List<JsonObject> alarms = new ArrayList<>();
        String userId = req.param("UserId");
        if (userId == null || userById(store, userId) == null) {
            return alarms;
        }
        String start = time(req.param("StartTime"));
        String end = time(req.param("EndTime"));
        String condition = req.param("condition");
        List<String> enabled = condition == null || condition.isEmpty() ? null : codes(condition);
        for (JsonElement e : store.table(EVENTS)) {
            JsonObject event = e.getAsJsonObject();
            String code = str(event, "AlarmCode");
            String created = time(str(event, "CreateTime"));
            JsonObject device = userDevice(store, userId, str(event, "TerId"));
            if (device == null || code.isEmpty()
                    || (start != null && created.compareTo(start) < 0)
                    || (end != null && created.compareTo(end) > 0)
                    || (enabled != null && !code.startsWith("LLK") && !code.startsWith("GGG") && !enabled.contains(code))) {
                continue;
            }
            JsonObject alarm = event.deepCopy();
            alarm.addProperty("UserId", Integer.parseInt(userId));
            alarm.addProperty("TerName", str(device, "TerName"));
            alarm.addProperty("IMEI", str(device, "IMEI"));
            alarms.add(alarm);
        }
        Collections.sort(alarms, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return time(str(b, "CreateTime")).compareTo(time(str(a, "CreateTime")));
            }
        });
        return alarms;
    }

    /** The stored setting of this phone as a one-element array, or [null] when there is none. */
    private static Object getSetting(Store store, Req req, String code) {
        synchronized (store.lock()) {
            String userId = req.param("UserId");
            if (userId == null || userById(store, userId) == null) {
                return "[]";
            }
            JsonObject setting = setting(store, code, userId, req.param("DeviceId"));
            return setting == null ? "[null]" : "[" + setting + "]";
        }
    }

    private static Object postSetting(Store store, Req req, String code, String name) {
        synchronized (store.lock()) {
            JsonObject user = login(store, req.param("account"), req.param("password"));
            if (user == null) {
                return result(false, "账号或密码错误");
            }
            String value = req.param("settingValue");
            String deviceId = req.param("DeviceId");
            if (value == null || deviceId == null) {
                return result(false, "缺少settingValue或DeviceId");
            }
            JsonObject setting = setting(store, code, str(user, "UserId"), deviceId);
            if (setting == null) {
                setting = new JsonObject();
                setting.addProperty("SettingCode", code);
                setting.addProperty("SettingName", name);
                setting.addProperty("DeviceId", deviceId);
                setting.addProperty("UserId", Integer.parseInt(str(user, "UserId")));
                store.table(SETTINGS).add(setting);
            }
            setting.addProperty("SettingValue", value);
            return result(true, "");
        }
    }

    /** A setting of the user for the given phone; with a null phone, the latest of any phone. */
    private static JsonObject setting(Store store, String code, String userId, String deviceId) {
        JsonObject found = null;
        for (JsonElement e : store.table(SETTINGS)) {
            JsonObject s = e.getAsJsonObject();
            if (code.equals(str(s, "SettingCode")) && userId.equals(str(s, "UserId"))
                    && (deviceId == null || deviceId.equals(str(s, "DeviceId")))) {
                found = s;
            }
        }
        return found;
    }

    private static List<String> codes(String value) {
        List<String> codes = new ArrayList<>(Arrays.asList(value.split(",")));
        codes.remove("");
        return codes;
    }

    /** "yyyy-MM-ddTHH:mm:ss..." or "yyyy-MM-dd HH:mm:ss" as a comparable "yyyy-MM-dd HH:mm:ss". */
    private static String time(String t) {
        if (t == null || t.length() < 19) {
            return t;
        }
        return t.substring(0, 19).replace('T', ' ');
    }

    private static int intParam(Req req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonObject result(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", ok);
        o.addProperty("Msg", msg);
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // Accounts and devices: the tables of the user and device areas

    private static JsonObject userById(Store store, String userId) {
        return store.find("users", "UserId", userId);
    }

    private static JsonObject userByAccount(Store store, String account) {
        return store.find("users", "Account", account);
    }

    /** The user whose account and MD5 password match, or null. */
    private static JsonObject login(Store store, String account, String md5Password) {
        JsonObject user = userByAccount(store, account);
        return user != null && UserApi.md5(str(user, "Password")).equalsIgnoreCase(md5Password) ? user : null;
    }

    /**
     * The device if the user may see it: an owner sees his own devices, an agent those of every
     * agent below his own in the agent tree.
     */
    private static JsonObject userDevice(Store store, String userId, String terId) {
        JsonObject device = store.find("devices", "TerId", terId);
        JsonObject user = userById(store, userId);
        if (device == null || user == null) {
            return null;
        }
        if (str(user, "Account").equalsIgnoreCase(str(device, "Account"))) {
            return device;
        }
        if ("agent".equalsIgnoreCase(str(user, "Role"))) {
            String agentId = str(device, "AgentID");
            // Walks up from the device's agent to the top of the tree
            for (int depth = 0; !agentId.isEmpty() && depth < 20; depth++) {
                if (agentId.equals(str(user, "AgentID"))) {
                    return device;
                }
                JsonObject agent = store.find("agents", "AgentID", agentId);
                agentId = agent == null ? "" : str(agent, "ParentID");
            }
        }
        return null;
    }
}
