package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Replacement server, tracks and trips: everything is computed from the stored track points of
 * table "track_points" (seed/trace.json: TerId, DaysAgo + Clock "HH:mm:ss", Latitude/Longitude
 * WGS-84, Speed km/h, LocateType 2 base station, 6 WiFi, else satellite).
 * - a point's BD-09 and GCJ-02 pairs are converted from its WGS-84 position; its Mileage is the km
 *   from the point before it in the answer; a point with speed 0 stays until the next one (StayTime);
 * - a trip is a run of points with no gap above 30 minutes;
 * - the locate-type filter "excLocateTypes" lists the kinds to show: 4 satellite, 3 base station,
 *   5 WiFi (empty: all). "excLocateType" is accepted and not used.
 * Endpoints: the track between two times (api/tracklog/gettracklog), the latest 1 or 3 trips
 * (api/tracklog/getlist, type 11 or 13), the days with a trip (api/TravelLog/GetDateTravel) and a
 * page of trips, newest first (api/travellog/GetPageTravelLog).
 */
public class TraceApi implements Api {
    private static final long TRIP_GAP = 30 * 60 * 1000L;
    private static final double NEAR = 50000;

    @Override
    public void register(StubServer server) {
        final Store store = server.store();
        store.seed("stubserver/seed/trace.json");
        server.on("GET", "api/tracklog/gettracklog", req -> {
            Date from = time(req.param("startTime"));
            Date to = time(req.param("endTime"));
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject point : points(store, req.param("terId"))) {
                Date at = at(point);
                if (!at.before(from) && !at.after(to)) {
                    points.add(point);
                }
            }
            return track(points, req.param("excLocateTypes"));
        });
        server.on("GET", "api/tracklog/getlist", req -> {
            List<List<JsonObject>> trips = trips(points(store, req.param("terId")));
            int count = "13".equals(req.param("type")) ? 3 : 1;
            List<JsonObject> points = new ArrayList<>();
            for (List<JsonObject> trip : trips.subList(Math.max(0, trips.size() - count), trips.size())) {
                points.addAll(trip);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("IsSuccess", !points.isEmpty());
            answer.addProperty("Msg", points.isEmpty() ? "no trip" : "");
            answer.add("TrackPointList", track(points, req.param("excLocateTypes")));
            return answer;
        });
        server.on("GET", "api/TravelLog/GetDateTravel", req -> {
            TreeSet<String> days = new TreeSet<>();
            for (List<JsonObject> trip : trips(store, req)) {
                days.add(format("yyyy-MM-dd", at(trip.get(0))));
            }
            JsonArray answer = new JsonArray();
            for (String day : days) {
                JsonObject row = new JsonObject();
                row.addProperty("Tdate", day);
                answer.add(row);
            }
            return answer;
        });
        server.on("GET", "api/travellog/GetPageTravelLog", req -> {
            List<List<JsonObject>> trips = trips(store, req);
            Collections.reverse(trips);
            int size = Math.max(1, number(req.param("pageSize"), 10));
            int page = Math.max(1, number(req.param("pageIndex"), 1));
            JsonArray items = new JsonArray();
            for (List<JsonObject> trip : trips.subList(Math.min(trips.size(), (page - 1) * size), Math.min(trips.size(), page * size))) {
                items.add(trip(store, trip));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ItemsPerPage", size);
            answer.addProperty("CurrentPage", page);
            answer.addProperty("TotalItems", trips.size());
            answer.addProperty("TotalPages", (trips.size() + size - 1) / size);
            answer.add("Items", items);
            return answer;
        });
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(date);
    }

    /** "yyyy-MM-dd HH:mm[:ss]"; a time to the minute takes in its whole minute as an end. */
    private static Date time(String text) throws ParseException {
        if (text == null) {
            throw new IllegalArgumentException("startTime and endTime are needed");
        }
        text = text.trim();
        if (text.length() == 16) {
            return new Date(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(text).getTime() + 59_999);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text);
    }

    private static Date at(JsonObject point) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -point.get("DaysAgo").getAsInt());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .parse(format("yyyy-MM-dd ", day.getTime()) + point.get("Clock").getAsString());
    }

    /** The device's points in time order. */
    private static List<JsonObject> points(Store store, String terId) throws ParseException {
        List<JsonObject> points = new ArrayList<>();
        synchronized (store.lock()) {
            for (JsonElement e : store.table("track_points")) {
                if (e.getAsJsonObject().get("TerId").getAsString().equals(terId)) {
                    points.add(e.getAsJsonObject());
                }
            }
        }
        final List<Long> times = new ArrayList<>();
        for (JsonObject point : points) {
            times.add(at(point).getTime());
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(times.get(a), times.get(b)));
        List<JsonObject> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(points.get(i));
        }
        return sorted;
    }

    private static List<List<JsonObject>> trips(List<JsonObject> points) throws ParseException {
        List<List<JsonObject>> trips = new ArrayList<>();
        long last = Long.MIN_VALUE;
        for (JsonObject point : points) {
            long at = at(point).getTime();
            if (trips.isEmpty() || at - last > TRIP_GAP) {
                trips.add(new ArrayList<>());
            }
            trips.get(trips.size() - 1).add(point);
            last = at;
        }
        return trips;
    }

    /** The trips of the request's device that start between its startTime and endTime. */
    private static List<List<JsonObject>> trips(Store store, Req req) throws ParseException {
        Date from = time(req.param("startTime"));
        Date to = time(req.param("endTime"));
        List<List<JsonObject>> trips = new ArrayList<>();
        for (List<JsonObject> trip : trips(points(store, req.param("terId")))) {
            Date start = at(trip.get(0));
            if (!start.before(from) && !start.after(to)) {
                trips.add(trip);
            }
        }
        return trips;
    }

    private static String kind(JsonObject point) {
        int type = point.get("LocateType").getAsInt();
        return type == 2 ? "3" : type == 6 ? "5" : "4";
    }

    private static LatLng wgs(JsonObject point) {
        return new LatLng(point.get("Latitude").getAsDouble(), point.get("Longitude").getAsDouble());
    }

    private static JsonArray track(List<JsonObject> points, String kinds) throws ParseException {
        List<String> shown = new ArrayList<>();
        for (String kind : (kinds == null ? "" : kinds).split(",")) {
            if (!kind.trim().isEmpty()) {
                shown.add(kind.trim());
            }
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject point : points) {
            if (shown.isEmpty() || shown.contains(kind(point))) {
                kept.add(point);
            }
        }
        JsonArray answer = new JsonArray();
        for (int i = 0; i < kept.size(); i++) {
            JsonObject point = kept.get(i);
            LatLng wgs = wgs(point);
            LatLng bd = CoordinateConverter.wgsToBd(wgs);
            LatLng gcj = CoordinateConverter.wgsToGcj(wgs);
            JsonObject row = new JsonObject();
            row.addProperty("LocateTime1", format("yyyy-MM-dd HH:mm:ss", at(point)));
            row.add("LocateType", point.get("LocateType"));
            row.addProperty("Latitude", wgs.latitude);
            row.addProperty("Longitude", wgs.longitude);
            row.add("Speed", point.get("Speed"));
            row.addProperty("Mileage", i == 0 ? 0 : DistanceUtil.getDistance(wgs(kept.get(i - 1)), wgs) / 1000);
            boolean stopped = point.get("Speed").getAsDouble() == 0 && i < kept.size() - 1;
            row.addProperty("StayTime", stopped ? (at(kept.get(i + 1)).getTime() - at(point).getTime()) / 1000 : 0);
            row.addProperty("BLatitude", bd.latitude);
            row.addProperty("BLongitude", bd.longitude);
            row.addProperty("MLatitude", gcj.latitude);
            row.addProperty("MLongitude", gcj.longitude);
            answer.add(row);
        }
        return answer;
    }

    private static JsonObject trip(Store store, List<JsonObject> points) throws ParseException {
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += DistanceUtil.getDistance(wgs(points.get(i - 1)), wgs(points.get(i))) / 1000;
        }
        JsonObject first = points.get(0);
        JsonObject last = points.get(points.size() - 1);
        long seconds = (at(last).getTime() - at(first).getTime()) / 1000;
        JsonObject row = new JsonObject();
        row.addProperty("StartTime", format("yyyy-MM-dd'T'HH:mm:ss", at(first)));
        row.addProperty("EndTime", format("yyyy-MM-dd'T'HH:mm:ss", at(last)));
        row.addProperty("startAdr", address(store, wgs(first)));
        row.addProperty("endAdr", address(store, wgs(last)));
        row.addProperty("TravelMileage", km);
        row.addProperty("Interval", seconds);
        row.addProperty("AvgSpeed", seconds == 0 ? 0 : km * 3600 / seconds);
        row.addProperty("SGpsLat", first.get("Latitude").getAsDouble());
        row.addProperty("SGpsLng", first.get("Longitude").getAsDouble());
        row.addProperty("EGpsLat", last.get("Latitude").getAsDouble());
        row.addProperty("EGpsLng", last.get("Longitude").getAsDouble());
        return row;
    }

    /** The address of the nearest place (table "places" of the map area) within 50 km, or "". */
    private static String address(Store store, LatLng point) {
        JsonObject best = null;
        double bestDistance = NEAR;
        synchronized (store.lock()) {
            for (JsonElement e : store.table("places")) {
                JsonObject place = e.getAsJsonObject();
                double d = DistanceUtil.getDistance(point, new LatLng(place.get("Lat").getAsDouble(), place.get("Lng").getAsDouble()));
                if (d < bestDistance) {
                    bestDistance = d;
                    best = place;
                }
            }
        }
        return best == null ? "" : best.get("City").getAsString() + best.get("District").getAsString()
                + best.get("Street").getAsString() + best.get("Name").getAsString();
    }
}
