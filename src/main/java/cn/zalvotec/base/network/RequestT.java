/*
 * Holds the per-request state the network classes share: headers, query parameters, an optional
 * JSON body, and the static base URL and application context set by init. Subclasses supply the
 * path and HTTP method; getUrlWithParams turns the path and parameters into the request URL and,
 * with isRandom false, into the cache key. init must run before any instance is built, since the
 * constructor reads the static context to set the Accept-Language header.
 */
package cn.zalvotec.base.network;

import android.content.Context;
import android.content.res.Configuration;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/***
 * 网络请求基类<br/>
 * {@code getUrlWithParams(false)}作为本地数据库键值对的键<br/>***/
public abstract class RequestT {
    protected Map<String, String> mHeaders = new HashMap<>();
    protected Map<String, String> mParams = new HashMap<>();
    protected String mJson;

    // 请求方式
    public static final int GET = 0, POST = 1;
    public static Context sApplicationContext;
    public static String sBaseUrl;

    public abstract String getUrl();

    public abstract int getHttpMethod();

    /**
     * Returning non-null here makes getUrlWithParams use it in place of getUrl.
     */
    public String getCompleteUrl() {
        return null;
    }

    public static void init(String baseUrl, Context applicationContext) {
        sBaseUrl = baseUrl;
        sApplicationContext = applicationContext;
    }

    public void addParams(Map<String, String> params) {
        mParams.putAll(params);
    }

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void addJsonParam(String json) {
        mJson = json;
    }

    /**
     * isRandom is reused as a "separator needed" flag: after the random parameter or the first
     * entry it is true, so each later entry gets '&'. Values are URL-encoded as UTF-8 except
     * startTimE and endTimE, which are written raw. For example path "user/list" with {name="a b"}
     * and isRandom false gives "user/list?name=a+b". A null value makes encode throw; the message
     * is printed and the URL built so far is returned.
     */
    public String getUrlWithParams(boolean isRandom) {
        String stringBuffer;
        if (getCompleteUrl() != null) {
            stringBuffer = getCompleteUrl();
        } else {
            stringBuffer = getUrl();
        }
        StringBuilder builder = new StringBuilder(stringBuffer);
        try {
            // The '?' is written when parameters or the random one follow.
            if (mParams.size() > 0 || isRandom) {
                builder.append("?");
            }
            if (isRandom) {
                builder.append("R=").append(System.currentTimeMillis()).append(getFourRandom());
            }
            for (String key : mParams.keySet()) {
                if (isRandom) {
                    builder.append("&");
                }
                isRandom = true;
                String value;
                if (key.equals("startTimE") || key.equals("endTimE")) {
                    value = mParams.get(key);
                } else {
                    value = URLEncoder.encode(mParams.get(key), "utf-8");
                }
                builder.append(String.format("%s=%s", key, value));
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return builder.toString();
    }

    public String getFourRandom() {
        Random random = new Random();
        String fourRandom = random.nextInt(10000) + "";
        int randLength = fourRandom.length();
        if (randLength < 4) {
            for (int i = 1; i <= 4 - randLength; i++)
                fourRandom = "0" + fourRandom;
        }
        return fourRandom;
    }

    public RequestT() {
        //获取语言信息 用于后台返回适合语言的字符串 configuration.locale.toString()
        Configuration config = sApplicationContext.getResources().getConfiguration();
        // The locale string, for example "en_US", becomes the Accept-Language header, alongside
        // two headers that ask for no cached responses.
        String language = config.locale.toString();
        mHeaders.put("Accept-Language", language);
        mHeaders.put("Cache-Control", "no-cache");
        mHeaders.put("Pragma", "no-cache");

    }
}
