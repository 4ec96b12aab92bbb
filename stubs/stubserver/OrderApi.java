package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Replacement server endpoints for device commands, OBD data and voice recordings (part of the
 * stand-in for the tracking server). The device side is played by the store: a setting takes the
 * sent value at once, a query ("查询...") answers with the device's stored settings, and recordings
 * are rows whose sound file is served by GetSoundFile.
 */
public class OrderApi implements Api {
    private static final String SOUND_FILE = "api/SendOrder/GetSoundFile";

    @Override
    public void register(StubServer server) {
        final Store store = server.store();
        store.seed("stubserver/seed/order.json");

        server.on("GET", "api/order/getlist", req -> {
            if (!isUser(store, req.param("Account"), req.param("password"))) {
                return result(false, "用户名或密码错误");
            }
            List<JsonObject> rows = rows(store, "orders", req.param("terid"));
            rows.sort(Comparator.comparingInt(o -> o.get("Sort").getAsInt()));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });

        Handler send = req -> {
            String account = req.param("account");
            if (!isUser(store, account, req.param("password"))) {
                return result(false, "用户名或密码错误");
            }
            String terId = req.param("terId");
            String code = req.param("orderCode");
            String value = req.param("orderValue") == null ? "" : req.param("orderValue");
            synchronized (store.lock()) {
                JsonObject order = null;
                for (JsonObject row : rowsOf(store.table("orders"), terId)) {
                    if (row.get("OrderCode").getAsString().equals(code)) {
                        order = row;
                    }
                }
                if (order == null) {
                    return result(false, "该设备不支持此指令");
                }
                String regex = text(order, "Regex");
                if (!value.isEmpty() && regex != null && !value.matches(regex)) {
                    return result(false, "指令参数格式不正确");
                }
                String answer = null;
                if (text(order, "Description").startsWith("查询")) {
                    answer = settings(store, terId);
                    order.addProperty("OrderValue", answer);
                } else if (order.get("OrderType").getAsInt() == 0 || "radio".equalsIgnoreCase(text(order, "ControlType"))) {
                    order.addProperty("OrderValue", value);
                }
                saveCommand(store, terId, account, code, value, answer);
            }
            return result(true, "指令发送成功");
        };
        server.on("POST", "api/sendorder/post", send);
        server.on("POST", "api/sendorder/postspec", send);

        server.on("GET", "api/car/getobdinfo", req -> {
            List<JsonObject> rows = rows(store, "obd", req.param("terid"));
            return rows.isEmpty() ? new JsonObject() : rows.get(0);
        });

        server.on("GET", "api/car/getobdcartype", req -> {
            synchronized (store.lock()) {
                return store.table("obdCarTypes").deepCopy();
            }
        });

        server.on("POST", "api/sendorder/postobd", req -> {
            String account = req.param("account");
            if (!isUser(store, account, req.param("password"))) {
                return result(false, "用户名或密码错误");
            }
            String terId = req.param("terId");
            String carType = req.param("OBDCarType");
            String displacement = req.param("Displacement");
            String tank = req.param("OilTankCapacity");
            String mileage = req.param("InitMileage");
            if (displacement == null || !displacement.matches("^\\d+(\\.\\d+)?[LT]$")) {
                return result(false, "排量格式不正确");
            }
            if (tank == null || !tank.matches("^\\d+(\\.\\d+)?$") || Double.parseDouble(tank) <= 0) {
                return result(false, "油箱容积格式不正确");
            }
            synchronized (store.lock()) {
                List<JsonObject> obd = rowsOf(store.table("obd"), terId);
                if (obd.isEmpty()) {
                    return result(false, "该设备没有OBD数据");
                }
                boolean known = "0000".equals(carType);
                for (JsonElement type : store.table("obdCarTypes")) {
                    known |= type.getAsJsonObject().get("Value").getAsString().equals(carType);
                }
                if (!known) {
                    return result(false, "车型不存在");
                }
                JsonObject row = obd.get(0);
                row.addProperty("ObdCarType", carType);
                row.addProperty("Displacement", displacement);
                row.addProperty("OilTankCapacity", Double.parseDouble(tank));
                if (mileage != null && mileage.matches("^\\d+$")) {
                    row.addProperty("TotalMileage", Double.parseDouble(mileage));
                }
                saveCommand(store, terId, account, "OBD", carType + "," + displacement + "," + tank + "," + mileage, null);
            }
            return result(true, "设置成功");
        });

        server.on("GET", "api/SendOrder/GetSoundRecordQuery", req -> {
            String terId = req.param("terId");
            String start = req.param("startTimE");
            String end = req.param("endTimE");
            int pageIndex = Math.max(1, Integer.parseInt(req.param("pageIndex")));
            int pageSize = Math.max(1, Integer.parseInt(req.param("pageSize")));
            List<JsonObject> rows = new ArrayList<>();
            int uploaded = 0;
            for (JsonObject row : rows(store, "recordings", terId)) {
                String time = text(row, "UploadTime");
                // The window is (start, end], so a row is fetched by one window only.
                if ((start == null || time.compareTo(start) > 0) && (end == null || time.compareTo(end) <= 0)) {
                    rows.add(row);
                    if (text(row, "FileName").endsWith(".amr")) {
                        uploaded++;
                    }
                }
            }
            rows.sort((a, b) -> text(b, "UploadTime").compareTo(text(a, "UploadTime")));
            JsonArray items = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(rows.size(), pageIndex * pageSize); i++) {
                JsonObject row = rows.get(i);
                if (text(row, "FileName").endsWith(".amr")) {
                    row.addProperty("FileDir", "http://" + req.header("Host") + "/" + SOUND_FILE + "?terId=" + terId + "&fileName=");
                }
                items.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("CurrentPage", pageIndex);
            out.addProperty("ItemsPerPage", pageSize);
            out.addProperty("TotalItems", rows.size());
            out.addProperty("TotalPages", (rows.size() + pageSize - 1) / pageSize);
            out.addProperty("UploadedQty", uploaded);
            out.add("Items", items);
            return out;
        });

        server.on("GET", SOUND_FILE, req -> {
            for (JsonObject row : rows(store, "recordings", req.param("terId"))) {
                if (text(row, "FileName").equals(req.param("fileName")) && text(row, "FileName").endsWith(".amr")) {
                    // An AMR file of FileSize bytes: the header, then NO_DATA frames (silence).
                    byte[] file = new byte[row.get("FileSize").getAsInt()];
                    Arrays.fill(file, (byte) 0x7C);
                    byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(header, 0, file, 0, header.length);
                    return file;
                }
            }
            throw new IllegalArgumentException("no such file");
        });

        server.on("POST", "api/SendOrder/PostSoundRecord", req -> {
            String account = req.param("account");
            JsonObject out = result(false, "用户名或密码错误");
            out.addProperty("Success", -1);
            if (isUser(store, account, req.param("password"))) {
                String value = req.param("orderValue");
                if (!"VK1167".equals(req.param("orderCode")) || value == null || !value.matches("^\\d{1,3}$")) {
                    out.addProperty("Msg", "指令参数格式不正确");
                } else {
                    out = result(true, "指令发送成功");
                    out.addProperty("Success", 0);
                    synchronized (store.lock()) {
                        out.addProperty("RecID", saveCommand(store, req.param("terId"), account, "VK1167", value, null));
                    }
                }
            }
            return out;
        });
    }

    /**
     * The account exists and the password is the MD5 of its password.
     */
    private static boolean isUser(Store store, String account, String password) {
        JsonObject user = store.find("users", "Account", account);
        return user != null && password != null && UserApi.md5(user.get("Password").getAsString()).equalsIgnoreCase(password);
    }

    /**
     * The device's settings as a query answers them: one "description:value" line each.
     */
    private static String settings(Store store, String terId) {
        StringBuilder builder = new StringBuilder();
        for (JsonObject row : rowsOf(store.table("orders"), terId)) {
            String value = text(row, "OrderValue");
            boolean setting = row.get("OrderType").getAsInt() == 0 || "radio".equalsIgnoreCase(text(row, "ControlType"));
            if (setting && value != null && !value.isEmpty() && !"null".equals(value)) {
                builder.append(builder.length() == 0 ? "" : "\r").append(text(row, "Description")).append(':').append(value);
            }
        }
        return builder.toString();
    }

    /**
     * Keeps a sent command in the "commands" table; returns its id.
     */
    private static int saveCommand(Store store, String terId, String account, String code, String value, String answer) {
        JsonArray commands = store.table("commands");
        JsonObject command = new JsonObject();
        command.addProperty("CmdId", commands.size() + 1);
        command.addProperty("TerId", Long.parseLong(terId));
        command.addProperty("Account", account);
        command.addProperty("OrderCode", code);
        command.addProperty("OrderValue", value);
        command.addProperty("Answer", answer);
        command.addProperty("SendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        commands.add(command);
        return commands.size();
    }

    /**
     * Copies of the table's rows of one device.
     */
    private static List<JsonObject> rows(Store store, String table, String terId) {
        synchronized (store.lock()) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject row : rowsOf(store.table(table), terId)) {
                copies.add(row.deepCopy());
            }
            return copies;
        }
    }

    private static List<JsonObject> rowsOf(JsonArray table, String terId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            if (terId != null && row.get("TerId").getAsString().equals(terId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String text(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("IsSuccess", success);
        out.addProperty("Msg", msg);
        return out;
    }
}
