package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device endpoints of the replacement server: device lists (paged, filtered, sorted), the agent
 * tree, device details and their edits, pictures, the function menu, locations, addresses and
 * the data-SIM page. Every answer is computed from the store (tables users, agents, devices,
 * appfunctions, collections, device_pictures), seeded from seed/device.json. The details
 * (api/ter/GetDetail) and the SIM number save are IasApi's, the address look-up MapApi's.
 */
public class DeviceApi implements Api {

    private static final Pattern STATUS_IN = Pattern.compile("RunStatus\\s+in\\s*\\(([\\d,\\s]+)\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern STATUS_EQ = Pattern.compile("RunStatus\\s*=\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME_OR_IMEI = Pattern.compile(
            "TerName\\s+like\\s+'%((?:[^']|'')*)%'\\s+or\\s+IMEI\\s+like\\s+'%((?:[^']|'')*)%'", Pattern.CASE_INSENSITIVE);

    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.store().seed("stubserver/seed/device.json");
        server.on("GET", "api/ter/GetPagingByUser", this::pagingByUser);
        server.on("GET", "api/ter/GetCollectionPagingByUser", this::collectionPagingByUser);
        server.on("GET", "api/agent/getall", this::agents);
        server.on("GET", "api/ter/GetTerLocation", this::location);
        server.on("GET", "api/SetupInfo/GetCatImg", this::installPictures);
        server.on("POST", "api/ter/putcar", this::putCar);
        server.on("POST", "api/ter/put", this::putName);
        server.on("GET", "api/ter/PutTerIcon", this::putIcon);
        server.on("GET", "api/ter/DELETETerPic", this::deletePicture);
        server.on("POST", "api/ter/UploadPic", req -> upload(req, "PicUrl"));
        server.on("POST", "api/SetupInfo/UploadCatImg", req -> upload(req, "CarImg"));
        server.on("POST", "api/SetupInfo/UploadCatImg2", req -> upload(req, "CarImg2"));
        server.on("GET", "api/devicefiles/get", this::file);
        server.on("GET", "api/AppFunction/GetAppFunctionList", this::functions);
        server.on("GET", "liuliangka/index", this::simPage);
        server.on("POST", "api/UserAttent/PostCollection", req -> collect(req, true));
        server.on("POST", "api/UserAttent/DeleteCollection", req -> collect(req, false));
    }

    // ---- helpers -------------------------------------------------------------------------

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int integer(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String param(Req req, String name) {
        String value = req.param(name);
        return value == null ? null : value.trim();
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("IsSuccess", success);
        result.addProperty("Msg", msg);
        return result;
    }

    /**
     * The user whose account and MD5 password match, or null.
     */
    private JsonObject user(String account, String passwordMd5) {
        JsonObject user = server.store().find("users", "Account", account);
        if (user == null || passwordMd5 == null || str(user, "Password") == null
                || !UserApi.md5(str(user, "Password")).equalsIgnoreCase(passwordMd5)) {
            return null;
        }
        return user;
    }

    private static boolean isAgent(JsonObject user) {
        return "agent".equalsIgnoreCase(str(user, "Role"));
    }

    /**
     * The agent and every agent below it.
     */
    private Set<Integer> agentTree(int agentId) {
        Set<Integer> tree = new HashSet<>();
        tree.add(agentId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonElement element : server.store().table("agents")) {
                JsonObject agent = element.getAsJsonObject();
                if (tree.contains(integer(agent, "ParentID")) && tree.add(integer(agent, "AgentID"))) {
                    grown = true;
                }
            }
        }
        return tree;
    }

    private JsonObject device(String terId) {
        if (terId == null) {
            return null;
        }
        for (JsonElement element : server.store().table("devices")) {
            JsonObject row = element.getAsJsonObject();
            if (terId.equals(str(row, "TerId"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Whether the user may see and edit the device: its owner, or an agent above it.
     */
    private boolean owns(JsonObject user, JsonObject device) {
        if (isAgent(user)) {
            return agentTree(integer(user, "AgentID")).contains(integer(device, "AgentID"));
        }
        return ownedBy(user, device);
    }

    /**
     * An owner's devices; an account named after a device's IMEI owns that device, and a family
     * member (IasApi's table "families") shares it.
     */
    private boolean ownedBy(JsonObject user, JsonObject device) {
        String account = str(user, "Account");
        if (account.equalsIgnoreCase(str(device, "Account")) || account.equals(str(device, "IMEI"))) {
            return true;
        }
        for (JsonElement element : server.store().table("families")) {
            JsonObject member = element.getAsJsonObject();
            if (account.equals(str(member, "Tel")) && String.valueOf(str(device, "TerId")).equals(str(member, "TerId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The devices an agent (within its own tree) or an owner can see.
     */
    private List<JsonObject> visibleDevices(JsonObject user, String agentId) {
        Set<Integer> tree = null;
        if (isAgent(user)) {
            tree = agentTree(integer(user, "AgentID"));
            if (agentId != null && agentId.matches("\\d+") && tree.contains(Integer.parseInt(agentId))) {
                tree = agentTree(Integer.parseInt(agentId));
            }
        }
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement element : server.store().table("devices")) {
            JsonObject row = element.getAsJsonObject();
            if (tree != null ? tree.contains(integer(row, "AgentID")) : ownedBy(user, row)) {
                devices.add(row);
            }
        }
        return devices;
    }

    /**
     * The list columns of a device row: everything but the detail, pictures and menu.
     */
    private static JsonObject listItem(JsonObject row) {
        JsonObject item = row.deepCopy();
        for (String field : new String[]{"Car", "FunCodes", "CarImg", "CarImg2", "ICCID", "Account", "SimFlow"}) {
            item.remove(field);
        }
        return item;
    }

    private static JsonObject page(List<JsonObject> devices, String pageIndexText, String pageSizeText) {
        int pageSize = pageSizeText != null && pageSizeText.matches("\\d+") ? Math.max(1, Integer.parseInt(pageSizeText)) : 20;
        int pageIndex = pageIndexText != null && pageIndexText.matches("\\d+") ? Math.max(1, Integer.parseInt(pageIndexText)) : 1;
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < devices.size() && i < pageIndex * pageSize; i++) {
            items.add(listItem(devices.get(i)));
        }
        JsonObject page = result(true, "");
        page.addProperty("TotalItems", devices.size());
        page.addProperty("ItemsPerPage", pageSize);
        page.addProperty("CurrentPage", pageIndex);
        page.addProperty("TotalPages", (devices.size() + pageSize - 1) / pageSize);
        page.add("Items", items);
        return page;
    }

    /**
     * Applies the list's "condition": a run-status filter or a name/IMEI search, in the forms the
     * app writes them. Returns false for a condition the server does not understand.
     */
    private static boolean filter(List<JsonObject> devices, String condition) {
        if (condition == null || condition.trim().isEmpty()) {
            return true;
        }
        Matcher in = STATUS_IN.matcher(condition);
        Matcher eq = STATUS_EQ.matcher(condition);
        Matcher search = NAME_OR_IMEI.matcher(condition);
        if (in.find()) {
            Set<Integer> statuses = new HashSet<>();
            for (String status : in.group(1).split(",")) {
                statuses.add(Integer.parseInt(status.trim()));
            }
            devices.removeIf(row -> !statuses.contains(integer(row, "RunStatus")));
        } else if (eq.find()) {
            int status = Integer.parseInt(eq.group(1));
            devices.removeIf(row -> integer(row, "RunStatus") != status);
        } else if (search.find()) {
            String name = search.group(1).replace("''", "'").toLowerCase(Locale.ROOT);
            String imei = search.group(2).replace("''", "'").toLowerCase(Locale.ROOT);
            devices.removeIf(row -> !String.valueOf(str(row, "TerName")).toLowerCase(Locale.ROOT).contains(name)
                    && !String.valueOf(str(row, "IMEI")).toLowerCase(Locale.ROOT).contains(imei));
        } else {
            return false;
        }
        return true;
    }

    // ---- device lists --------------------------------------------------------------------

    private Object pagingByUser(Req req) {
        synchronized (server.store().lock()) {
            JsonObject user = user(param(req, "Account"), param(req, "password"));
            if (user == null) {
                return result(false, "账号或密码错误");
            }
            List<JsonObject> devices = visibleDevices(user, param(req, "AgentID"));
            if (!filter(devices, req.param("condition"))) {
                return result(false, "不支持的查询条件");
            }
            String sortField = param(req, "sortField");
            final String field = "TerName".equalsIgnoreCase(sortField) || "LastComTime".equalsIgnoreCase(sortField)
                    ? sortField : "VirSortField";
            Comparator<JsonObject> order = Comparator.comparing(row -> String.valueOf(str(row, field)));
            if ("DESC".equalsIgnoreCase(param(req, "sortWay"))) {
                order = order.reversed();
            }
            devices.sort(order.thenComparing(row -> integer(row, "TerId")));
            return page(devices, param(req, "pageIndex"), param(req, "pageSize"));
        }
    }

    /**
     * Condition 1: the devices the user follows; 0: those not followed; else all of them.
     */
    private Object collectionPagingByUser(Req req) {
        synchronized (server.store().lock()) {
            JsonObject user = user(param(req, "account"), param(req, "password"));
            if (user == null) {
                return result(false, "账号或密码错误");
            }
            Set<String> followed = new HashSet<>();
            for (JsonElement element : server.store().table("collections")) {
                JsonObject row = element.getAsJsonObject();
                if (str(user, "Account").equalsIgnoreCase(str(row, "Account"))) {
                    followed.add(str(row, "TerId"));
                }
            }
            List<JsonObject> devices = visibleDevices(user, param(req, "agentId"));
            String condition = param(req, "Condition");
            if ("1".equals(condition)) {
                devices.removeIf(row -> !followed.contains(str(row, "TerId")));
            } else if ("0".equals(condition)) {
                devices.removeIf(row -> followed.contains(str(row, "TerId")));
            }
            String search = param(req, "search");
            if (search != null && !search.isEmpty()) {
                devices.removeIf(row -> !String.valueOf(str(row, "TerName")).contains(search)
                        && !String.valueOf(str(row, "IMEI")).contains(search));
            }
            return page(devices, param(req, "pageIndex"), param(req, "pageSize"));
        }
    }

    /**
     * Adds the devices of {@code terIds} ("id1,id2,...") that the user may see to the user's
     * collection (table "collections"), or removes them from it.
     */
    private Object collect(Req req, boolean add) {
        synchronized (server.store().lock()) {
            JsonObject user = user(param(req, "account"), param(req, "password"));
            if (user == null) {
                return result(false, "账号或密码错误");
            }
            String terIds = param(req, "terIds");
            if (terIds == null || terIds.isEmpty()) {
                return result(false, "请先选择设备");
            }
            Set<String> visible = new HashSet<>();
            for (JsonObject device : visibleDevices(user, null)) {
                visible.add(str(device, "TerId"));
            }
            String account = str(user, "Account");
            JsonArray collections = server.store().table("collections");
            for (String terId : terIds.split(",")) {
                terId = terId.trim();
                int found = -1;
                for (int i = 0; i < collections.size(); i++) {
                    JsonObject row = collections.get(i).getAsJsonObject();
                    if (account.equalsIgnoreCase(str(row, "Account")) && terId.equals(str(row, "TerId"))) {
                        found = i;
                    }
                }
                if (add && found < 0 && visible.contains(terId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Account", account);
                    row.addProperty("TerId", Integer.parseInt(terId));
                    collections.add(row);
                } else if (!add && found >= 0) {
                    collections.remove(found);
                }
            }
            return result(true, add ? "添加成功" : "移除成功");
        }
    }

    /**
     * The agents at and below the user's agent, with the devices (all and online) of each subtree.
     */
    private Object agents(Req req) {
        synchronized (server.store().lock()) {
            JsonObject user = user(param(req, "Account"), param(req, "password"));
            if (user == null || !isAgent(user)) {
                return new JsonArray();
            }
            Set<Integer> tree = agentTree(integer(user, "AgentID"));
            JsonArray agents = new JsonArray();
            for (JsonElement element : server.store().table("agents")) {
                JsonObject agent = element.getAsJsonObject().deepCopy();
                int agentId = integer(agent, "AgentID");
                if (!tree.contains(agentId)) {
                    continue;
                }
                Set<Integer> subTree = agentTree(agentId);
                int all = 0;
                int online = 0;
                for (JsonElement deviceElement : server.store().table("devices")) {
                    JsonObject device = deviceElement.getAsJsonObject();
                    if (subTree.contains(integer(device, "AgentID"))) {
                        all++;
                        int status = integer(device, "RunStatus");
                        if (status == 1 || status == 2) {
                            online++;
                        }
                    }
                }
                agent.addProperty("TerAllCount", all);
                agent.addProperty("TerOnlineCount", online);
                agents.add(agent);
            }
            return agents;
        }
    }

    // ---- details and edits ---------------------------------------------------------------

    private Object location(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "id"));
            return device == null ? "" : listItem(device);
        }
    }

    private Object installPictures(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "terid"));
            JsonObject pictures = new JsonObject();
            if (device != null) {
                pictures.addProperty("CarImg", str(device, "CarImg"));
                pictures.addProperty("CarImg2", str(device, "CarImg2"));
            }
            return pictures;
        }
    }

    /**
     * Checks the account of a JSON save and finds its device; answers an error message or null.
     */
    private String checkEdit(JsonObject body, JsonObject device) {
        JsonObject user = body == null ? null : user(str(body, "account"), str(body, "password"));
        if (user == null) {
            return "账号或密码错误";
        }
        if (device == null || !owns(user, device)) {
            return "设备不存在";
        }
        return null;
    }

    private Object putCar(Req req) {
        synchronized (server.store().lock()) {
            JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
            JsonObject model = body != null && body.has("model") && body.get("model").isJsonObject()
                    ? body.getAsJsonObject("model") : null;
            JsonObject device = model == null ? null : device(str(model, "TerId"));
            String error = checkEdit(body, device);
            if (error != null) {
                return result(false, error);
            }
            JsonObject car = device.has("Car") && device.get("Car").isJsonObject() ? device.getAsJsonObject("Car") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : model.entrySet()) {
                if (!entry.getKey().equals("TerId") && !entry.getValue().isJsonNull()) {
                    car.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            car.addProperty("TerId", integer(device, "TerId"));
            device.add("Car", car);
            return result(true, "保存成功");
        }
    }

    private Object putName(Req req) {
        synchronized (server.store().lock()) {
            JsonObject body = req.json() != null && req.json().isJsonObject() ? req.json().getAsJsonObject() : null;
            JsonObject device = body == null ? null : device(str(body, "TerId"));
            String error = checkEdit(body, device);
            if (error != null) {
                return result(false, error);
            }
            String name = str(body, "TerName");
            if (name == null || name.trim().isEmpty()) {
                return result(false, "设备名称不能为空");
            }
            device.addProperty("TerName", name.trim());
            return result(true, "保存成功");
        }
    }

    private Object putIcon(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "terId"));
            String icon = param(req, "icon");
            if (device == null || icon == null || icon.isEmpty()) {
                return result(false, "设备不存在");
            }
            device.addProperty("Icon", icon);
            return result(true, "保存成功");
        }
    }

    private Object deletePicture(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "Terid"));
            if (device == null) {
                return result(false, "设备不存在");
            }
            device.addProperty("PicUrl", "");
            return result(true, "删除成功");
        }
    }

    // ---- pictures ------------------------------------------------------------------------

    /**
     * Keeps the first file part of the multipart body and points the device's picture field at it.
     */
    private Object upload(Req req, String field) {
        byte[] file = firstFilePart(req);
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "Terid"));
            if (device == null) {
                return result(false, "设备不存在");
            }
            if (file == null || file.length == 0) {
                return result(false, "没有图片");
            }
            JsonArray files = server.store().table("device_pictures");
            String name = field + "_" + str(device, "TerId") + "_" + files.size() + ".jpg";
            JsonObject row = new JsonObject();
            row.addProperty("Name", name);
            row.addProperty("Data", java.util.Base64.getEncoder().encodeToString(file));
            files.add(row);
            device.addProperty(field, server.baseUrl() + "api/devicefiles/get?name=" + name);
            return result(true, "上传成功");
        }
    }

    private static byte[] firstFilePart(Req req) {
        String type = req.header("Content-Type");
        byte[] body = req.body();
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (body == null || boundaryAt < 0) {
            return null;
        }
        String boundary = type.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("filename=")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private Object file(Req req) {
        synchronized (server.store().lock()) {
            for (JsonElement element : server.store().table("device_pictures")) {
                JsonObject row = element.getAsJsonObject();
                if (String.valueOf(param(req, "name")).equals(str(row, "Name"))) {
                    return java.util.Base64.getDecoder().decode(str(row, "Data"));
                }
            }
            return "";
        }
    }

    // ---- menu, address, SIM page ---------------------------------------------------------

    /**
     * The functions the device's type offers, in the menu's order.
     */
    private Object functions(Req req) {
        synchronized (server.store().lock()) {
            JsonObject device = device(param(req, "terId"));
            JsonArray list = new JsonArray();
            if (device != null && device.has("FunCodes")) {
                Set<String> codes = new HashSet<>();
                for (JsonElement code : device.getAsJsonArray("FunCodes")) {
                    codes.add(code.getAsString().toUpperCase(Locale.ROOT));
                }
                for (JsonElement element : server.store().table("appfunctions")) {
                    JsonObject function = element.getAsJsonObject();
                    if (codes.contains(String.valueOf(str(function, "FunCode")).toUpperCase(Locale.ROOT))) {
                        list.add(function.deepCopy());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("AppFunList", list);
            return answer;
        }
    }

    /**
     * A small page about the data SIM with this ICCID: its device and data used this month.
     */
    private Object simPage(Req req) {
        String iccid = param(req, "iccid");
        synchronized (server.store().lock()) {
            for (JsonElement element : server.store().table("devices")) {
                JsonObject device = element.getAsJsonObject();
                if (iccid != null && iccid.equals(str(device, "ICCID"))) {
                    return "<html><body><h3>" + escape(param(req, "appName")) + "</h3><p>ICCID: " + escape(iccid)
                            + "</p><p>" + escape(str(device, "TerName")) + " (" + escape(str(device, "Mobile")) + ")</p><p>"
                            + escape(str(device, "SimFlow")) + "</p></body></html>";
                }
            }
        }
        return "<html><body><p>ICCID not found</p></body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
