package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement server's data: named in-memory tables of JSON rows, seeded from small JSON
 * files on the class path. Callers that read and write synchronize on {@link #lock()}.
 */
public class Store {
    private final Object lock = new Object();
    private final Map<String, JsonArray> tables = new HashMap<>();

    public Object lock() {
        return lock;
    }

    /** The table of that name; an empty one is created when it doesn't exist yet. */
    public JsonArray table(String name) {
        synchronized (lock) {
            JsonArray table = tables.get(name);
            if (table == null) {
                table = new JsonArray();
                tables.put(name, table);
            }
            return table;
        }
    }

    /** Appends the rows of a class-path resource holding a JSON object {table: [rows...]}. */
    public void seed(String resource) {
        String path = resource.startsWith("/") ? resource.substring(1) : resource;
        InputStream in = Store.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalArgumentException("no seed file " + resource);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            synchronized (lock) {
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    table(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row whose field equals the value (case-insensitively), or null. */
    public JsonObject find(String table, String field, String value) {
        synchronized (lock) {
            for (JsonElement row : table(table)) {
                JsonElement v = row.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && value != null && v.getAsString().equalsIgnoreCase(value)) {
                    return row.getAsJsonObject();
                }
            }
            return null;
        }
    }
}
