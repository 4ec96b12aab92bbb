package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Replacement server, misc area (seed seed/misc.json):
 * - trip statistics from table "trips" (TerId, Start "yyyy-MM-dd HH:mm:ss" or DaysAgo + Clock
 *   "HH:mm", Mileage km, Seconds), summed per day (QueryType 3) or per month (QueryType 2)
 *   over StartTime..EndTime;
 * - share links: each GetShare call makes a key (table "shares") whose page "share?key=" shows
 *   the device;
 * - the app's versions (table "app_versions": Code, VerNo, UpdateDesc, IsLink, LinkAddr, PatchVer,
 *   PatchAddr; addresses without a scheme are on this server);
 * - the files to download (table "files": Name, Size; the body is Size bytes made from the name),
 *   each at "files/Name".
 */
public class MiscApi implements Api {

    @Override
    public void register(final StubServer server) {
        final Store store = server.store();
        store.seed("stubserver/seed/misc.json");
        server.on("GET", "api/TrackLog/GetTrackCountInfo", req -> trackCount(store, req));
        server.on("GET", "api/share/GetShare", req -> share(server, store, req));
        server.on("GET", "share", req -> sharePage(store, req));
        server.on("GET", "api/app/getlist", req -> versions(server, store, req));
        synchronized (store.lock()) {
            for (JsonElement e : store.table("files")) {
                final JsonObject file = e.getAsJsonObject();
                server.on("GET", "files/" + file.get("Name").getAsString(), req -> fileBody(file));
            }
        }
    }

    private static Object trackCount(Store store, Req req) throws ParseException {
        String type = req.param("QueryType");
        String terId = req.param("TerID");
        if (terId == null || (!"2".equals(type) && !"3".equals(type))) {
            return UserApi.result(false, "缺少TerID，或QueryType不是2或3");
        }
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        Date from = minutes.parse(req.param("StartTime"));
        Date to = minutes.parse(req.param("EndTime"));
        // per period: mileage, seconds, count
        TreeMap<String, double[]> sums = new TreeMap<>();
        Calendar c = Calendar.getInstance();
        synchronized (store.lock()) {
            for (JsonElement e : store.table("trips")) {
                JsonObject trip = e.getAsJsonObject();
                if (!terId.equals(trip.get("TerId").getAsString())) {
                    continue;
                }
                Date start = start(trip);
                // the end time is given to the minute: the whole minute counts
                if (start.before(from) || start.getTime() >= to.getTime() + 60_000) {
                    continue;
                }
                c.setTime(start);
                String key = "3".equals(type)
                        ? String.format(Locale.ROOT, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
                        : String.format(Locale.ROOT, "%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                double[] sum = sums.get(key);
                if (sum == null) {
                    sum = new double[3];
                    sums.put(key, sum);
                }
                sum[0] += trip.get("Mileage").getAsDouble();
                sum[1] += trip.get("Seconds").getAsInt();
                sum[2]++;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> entry : sums.entrySet()) {
            String[] date = entry.getKey().split("-");
            double[] sum = entry.getValue();
            int seconds = (int) sum[1];
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TimeYear", Integer.parseInt(date[0]));
            row.put("TimeMonth", Integer.parseInt(date[1]));
            row.put("TimeNumber", Integer.parseInt(date.length > 2 ? date[2] : date[1]));
            row.put("SumTotalMileage", sum[0]);
            row.put("SumAvgSpeed", seconds > 0 ? sum[0] / (seconds / 3600.0) : 0);
            row.put("SumCount", (int) sum[2]);
            row.put("SumInterval", seconds);
            row.put("TotalTime", String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            rows.add(row);
        }
        Map<String, Object> answer = UserApi.result(true, "");
        answer.put("ExtraData", rows);
        return answer;
    }

    /** A trip's start: its "Start", or DaysAgo days before today at "Clock". */
    private static Date start(JsonObject trip) throws ParseException {
        if (trip.has("Start")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(trip.get("Start").getAsString());
        }
        String[] clock = trip.get("Clock").getAsString().split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -trip.get("DaysAgo").getAsInt());
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Object share(StubServer server, Store store, Req req) {
        String terId = req.param("terId");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (terId == null || terId.isEmpty()) {
            return answer;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = new JsonObject();
        row.addProperty("ShareKey", key);
        row.addProperty("TerId", terId);
        row.addProperty("CreateTime", System.currentTimeMillis());
        synchronized (store.lock()) {
            store.table("shares").add(row);
        }
        answer.put("ShareKey", key);
        answer.put("Url", server.baseUrl() + "share?key=" + key);
        return answer;
    }

    private static Object sharePage(Store store, Req req) {
        synchronized (store.lock()) {
            JsonObject share = store.find("shares", "ShareKey", req.param("key"));
            if (share == null) {
                return "<html><body>This share link is not valid.</body></html>";
            }
            JsonObject device = store.find("devices", "TerId", share.get("TerId").getAsString());
            String where = device == null || !device.has("Latitude") ? ""
                    : " at " + device.get("Latitude").getAsString() + ", " + device.get("Longitude").getAsString();
            String name = device != null && device.has("TerName") ? device.get("TerName").getAsString() : share.get("TerId").getAsString();
            return "<html><body><h1>" + name + "</h1><p>" + name + where + "</p></body></html>";
        }
    }

    private static Object versions(StubServer server, Store store, Req req) {
        String code = req.param("code");
        JsonArray vers = new JsonArray();
        synchronized (store.lock()) {
            for (JsonElement e : store.table("app_versions")) {
                JsonObject row = e.getAsJsonObject();
                if (code == null || !code.equalsIgnoreCase(row.get("Code").getAsString())) {
                    continue;
                }
                JsonObject ver = row.deepCopy();
                ver.remove("Code");
                for (String field : new String[]{"LinkAddr", "PatchAddr"}) {
                    if (ver.has(field) && !ver.get(field).getAsString().isEmpty() && !ver.get(field).getAsString().contains("://")) {
                        ver.addProperty(field, server.baseUrl() + ver.get(field).getAsString());
                    }
                }
                vers.add(ver);
            }
        }
        Map<String, Object> answer = UserApi.result(true, "");
        answer.put("Vers", vers);
        return answer;
    }

    private static byte[] fileBody(JsonObject file) {
        byte[] name = file.get("Name").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] body = new byte[file.get("Size").getAsInt()];
        for (int i = 0; i < body.length; i++) {
            body[i] = name[i % name.length];
        }
        return body;
    }
}
