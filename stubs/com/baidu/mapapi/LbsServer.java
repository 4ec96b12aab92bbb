/*
 * Part of the Baidu SDK stand-ins (not an SDK class): the location service that the real SDK asks
 * (suggestions, reverse geocoding, street-view coverage) is the replacement server's "lbs/" endpoints,
 * at the base URL in the system property "lbs.server", else the app's server URL (default
 * preference "qipa_url"). Without either the services answer nothing.
 */
package com.baidu.mapapi;

import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LbsServer {

    /** GETs base + path with the given name/value pairs; null when there is no server or the call fails. */
    public static JsonElement get(String path, String... params) {
        String base = System.getProperty("lbs.server");
        if ((base == null || base.isEmpty()) && SDKInitializer.getContext() != null) {
            base = PreferenceManager.getDefaultSharedPreferences(SDKInitializer.getContext()).getString("qipa_url", null);
        }
        if (base == null || base.isEmpty()) {
            return null;
        }
        try {
            StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append(path);
            for (int i = 0; i + 1 < params.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JsonParser().parse(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
