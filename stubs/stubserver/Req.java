package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request to the replacement server. Parameter names are matched case-insensitively and come
 * from the query string, a form body, or the top-level fields of a JSON body.
 */
public class Req {
    private final String method;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] body;
    private JsonElement json;

    Req(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase();
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
        }
        body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = header("Content-Type");
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                json = new JsonParser().parse(text);
            } catch (RuntimeException notJson) {
                json = null;
            }
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        }
    }

    public String method() {
        return method;
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The body as JSON, or null when it isn't JSON. */
    public JsonElement json() {
        return json;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public byte[] body() {
        return body;
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
