package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Fence endpoints of the replacement server: a device's fences, its one-key fence (the fence
 * named after the device's IMEI, which the one-key action saves; FenceId 0 when there is none),
 * saving, editing and deleting a fence. Table "fences" (seed/fence.json): FenceId, TerId, Name,
 * FenceType (1 circle), BRegion (BD-09) and MRegion (GCJ-02) as "lng,lat;radius" (a circle) or
 * "lng,lat;lng,lat;..." (a polygon), AlarmType, CreateUser, CreateTime, UpdateUser, UpdateTime.
 * The app sends the region of its map only; the other one is computed from it. Saving, editing
 * and deleting need the account, the MD5 of its password, and a device the account owns or an
 * agent above it.
 */
public class FenceApi implements Api {

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.store().seed("stubserver/seed/fence.json");
        server.on("GET", "api/TerFence/GetListByTerId", this::list);
        server.on("GET", "api/fence/GetFenceKey", this::oneKey);
        server.on("POST", "api/fence/SaveOneKey", this::save);
        server.on("POST", "api/fence/put", this::edit);
        server.on("POST", "api/fence/delete", this::delete);
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("IsSuccess", success);
        result.addProperty("Msg", msg);
        return result;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private Object list(Req req) {
        JsonArray answer = new JsonArray();
        synchronized (server.store().lock()) {
            for (JsonElement element : server.store().table("fences")) {
                JsonObject fence = element.getAsJsonObject();
                if (fence.get("TerId").getAsString().equals(req.param("terid"))) {
                    JsonObject item = new JsonObject();
                    item.add("AlarmType", fence.get("AlarmType"));
                    item.add("FenceId", fence.get("FenceId"));
                    item.add("Fence", fence.deepCopy());
                    answer.add(item);
                }
            }
        }
        return answer;
    }

    private Object oneKey(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = server.store().find("devices", "TerId", req.param("Terid"));
            if (device == null) {
                return result(false, "设备不存在");
            }
            JsonObject terOrder = new JsonObject();
            terOrder.add("TerId", device.get("TerId"));
            terOrder.add("IMEI", device.get("IMEI"));
            JsonObject extra = new JsonObject();
            extra.add("terOrder", terOrder);
            // no one-key fence: a fence with FenceId 0
            JsonObject none = new JsonObject();
            none.addProperty("FenceId", 0);
            extra.add("fence", none);
            for (JsonElement element : server.store().table("fences")) {
                JsonObject fence = element.getAsJsonObject();
                if (fence.get("TerId").getAsString().equals(str(device, "TerId"))
                        && fence.get("Name").getAsString().equals(str(device, "IMEI"))) {
                    extra.add("fence", fence.deepCopy());
                    terOrder.addProperty("OrderValue", str(fence, "BRegion"));
                    terOrder.addProperty("ResponseTime", str(fence, "UpdateTime"));
                }
            }
            JsonObject answer = result(true, "");
            answer.add("ExtraData", extra);
            return answer;
        }
    }

    /** The user of the account and MD5 password if it may change the device's fences, else null. */
    private JsonObject owner(String account, String password, String terId) {
        JsonObject user = server.store().find("users", "Account", account);
        JsonObject device = server.store().find("devices", "TerId", terId);
        if (user == null || device == null || password == null
                || !UserApi.md5(str(user, "Password")).equalsIgnoreCase(password)) {
            return null;
        }
        if ("agent".equalsIgnoreCase(str(user, "Role"))) {
            Set<String> tree = new HashSet<>();
            tree.add(str(user, "AgentID"));
            boolean grown = true;
            while (grown) {
                grown = false;
                for (JsonElement element : server.store().table("agents")) {
                    JsonObject agent = element.getAsJsonObject();
                    if (tree.contains(str(agent, "ParentID")) && tree.add(str(agent, "AgentID"))) {
                        grown = true;
                    }
                }
            }
            return tree.contains(str(device, "AgentID")) ? user : null;
        }
        return account.equalsIgnoreCase(str(device, "Account")) || account.equals(str(device, "IMEI")) ? user : null;
    }

    /**
     * Sets the fence's BRegion and MRegion from the one that was sent ("lng,lat;radius"); false if
     * neither is a circle.
     */
    private static boolean setRegions(JsonObject fence, String bRegion, String mRegion) {
        boolean baidu = bRegion != null;
        String region = baidu ? bRegion : mRegion;
        if (region == null || !region.matches("-?[\\d.]+,-?[\\d.]+;\\d+(\\.\\d+)?")) {
            return false;
        }
        String[] parts = region.split("[,;]");
        LatLng given = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
        LatLng other = baidu ? CoordinateConverter.bdToGcj(given) : CoordinateConverter.gcjToBd(given);
        String otherRegion = other.longitude + "," + other.latitude + ";" + parts[2];
        fence.addProperty("BRegion", baidu ? region : otherRegion);
        fence.addProperty("MRegion", baidu ? otherRegion : region);
        fence.addProperty("FenceType", 1);
        return true;
    }

    private Object save(Req req) {
        synchronized (server.store().lock()) {
            JsonObject user = owner(req.param("account"), req.param("password"), req.param("TerId"));
            if (user == null) {
                return result(false, "账号或密码错误，或不是您的设备");
            }
            String name = req.param("FenceName");
            JsonObject fence = new JsonObject();
            if (name == null || name.trim().isEmpty() || !setRegions(fence, req.param("BRegion"), req.param("MRegion"))) {
                return result(false, "围栏需要名称和区域");
            }
            int id = 0;
            for (JsonElement element : server.store().table("fences")) {
                id = Math.max(id, element.getAsJsonObject().get("FenceId").getAsInt());
            }
            fence.addProperty("FenceId", id + 1);
            fence.addProperty("TerId", Long.parseLong(req.param("TerId")));
            fence.addProperty("Name", name.trim());
            fence.addProperty("AlarmType", req.param("AlarmType") == null ? 2 : Integer.parseInt(req.param("AlarmType")));
            fence.addProperty("CreateUser", str(user, "Account"));
            fence.addProperty("CreateTime", now());
            fence.addProperty("UpdateTime", now());
            fence.addProperty("TerCount", 1);
            server.store().table("fences").add(fence);
            return result(true, "");
        }
    }

    private JsonObject fence(String id) {
        for (JsonElement element : server.store().table("fences")) {
            if (element.getAsJsonObject().get("FenceId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Object edit(Req req) {
        synchronized (server.store().lock()) {
            JsonObject model = req.json() == null ? null : req.json().getAsJsonObject().getAsJsonObject("model");
            JsonObject fence = fence(str(model, "FenceId"));
            if (fence == null || owner(req.param("account"), req.param("password"), str(fence, "TerId")) == null) {
                return result(false, "围栏不存在，或不是您的设备");
            }
            String name = str(model, "Name");
            JsonObject changed = new JsonObject();
            if (name == null || name.trim().isEmpty() || !setRegions(changed, str(model, "BRegion"), str(model, "MRegion"))) {
                return result(false, "围栏需要名称和区域");
            }
            for (String field : new String[]{"BRegion", "MRegion", "FenceType"}) {
                fence.add(field, changed.get(field));
            }
            fence.addProperty("Name", name.trim());
            fence.addProperty("AlarmType", Integer.parseInt(req.param("alarmType")));
            fence.addProperty("UpdateUser", req.param("account"));
            fence.addProperty("UpdateTime", now());
            return result(true, "");
        }
    }

    private Object delete(Req req) {
        synchronized (server.store().lock()) {
            JsonObject fence = fence(req.param("id"));
            if (fence == null || owner(req.param("account"), req.param("password"), str(fence, "TerId")) == null) {
                return result(false, "围栏不存在，或不是您的设备");
            }
            for (Iterator<JsonElement> it = server.store().table("fences").iterator(); it.hasNext(); ) {
                if (it.next() == fence) {
                    it.remove();
                }
            }
            return result(true, "");
        }
    }
}
