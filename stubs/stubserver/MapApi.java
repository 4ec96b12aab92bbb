package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Replacement server, map area: reverse geocoding for the app ("api/geocoder/GetAddrByCulture") and
 * the location services that the Baidu SDK stand-ins ask ("lbs/..."): the address of a point, places
 * matching a keyword in a city, street-view coverage. All answer from table "places"
 * (seed/map.json): Name, Province, City, District, Street, Lat, Lng (WGS-84), Pano (a panorama id, or
 * absent). A point's address is that of the nearest place within 50 km.
 */
public class MapApi implements Api {
    private static final double NEAR = 50000;
    private static final double PANORAMA_NEAR = 200;

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        store.seed("stubserver/seed/map.json");
        server.on("GET", "api/geocoder/GetAddrByCulture", req -> {
            JsonObject place = nearest(store, req, NEAR, false);
            if (place == null) {
                throw new IllegalArgumentException("no address near " + req.param("lat") + "," + req.param("lng"));
            }
            return new JsonPrimitive(address(place)).toString();
        });
        server.on("GET", "lbs/geocoder", req -> {
            JsonObject place = nearest(store, req, NEAR, false);
            JsonObject answer = new JsonObject();
            if (place != null) {
                answer.addProperty("Address", address(place));
                answer.addProperty("Country", "中国");
                for (String field : new String[]{"Province", "City", "District", "Street"}) {
                    answer.add(field, place.get(field));
                }
            }
            return answer;
        });
        server.on("GET", "lbs/suggestion", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim().toLowerCase();
            String city = req.param("city");
            JsonArray answer = new JsonArray();
            synchronized (store.lock()) {
                for (JsonElement element : store.table("places")) {
                    JsonObject place = element.getAsJsonObject();
                    boolean inCity = city == null || city.isEmpty() || place.get("City").getAsString().equals(city);
                    String text = (place.get("Name").getAsString() + " " + place.get("Street").getAsString()).toLowerCase();
                    if (inCity && !keyword.isEmpty() && text.contains(keyword)) {
                        answer.add(place);
                    }
                }
            }
            return answer;
        });
        server.on("GET", "lbs/panorama", req -> {
            JsonObject place = nearest(store, req, PANORAMA_NEAR, true);
            JsonObject answer = new JsonObject();
            if (place != null) {
                answer.add("pid", place.get("Pano"));
            }
            return answer;
        });
    }

    private static String address(JsonObject place) {
        return place.get("Province").getAsString() + place.get("City").getAsString()
                + place.get("District").getAsString() + place.get("Street").getAsString() + place.get("Name").getAsString();
    }

    /** The place nearest the request's lat/lng within the distance (only those with a panorama when asked). */
    private static JsonObject nearest(Store store, Req req, double within, boolean withPanorama) {
        double lat = Double.parseDouble(req.param("lat"));
        double lng = Double.parseDouble(req.param("lng"));
        JsonObject best = null;
        double bestDistance = within;
        synchronized (store.lock()) {
            for (JsonElement element : store.table("places")) {
                JsonObject place = element.getAsJsonObject();
                if (withPanorama && !place.has("Pano")) {
                    continue;
                }
                double d = distance(lat, lng, place.get("Lat").getAsDouble(), place.get("Lng").getAsDouble());
                if (d <= bestDistance) {
                    best = place;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
