package cn.zalvotec.base.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP call behind every request: the base URL plus the path, the headers, and by method
 * either the parameters in the query string (GET) or a body (POST: the JSON when one was added,
 * with the parameters in the query string, else the parameters as a form).
 */
public abstract class RequestWrapper extends RequestT {
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    protected void doRequest(final NetResponeListener listener) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        String base = getCompleteUrl() != null ? "" : sBaseUrl;
        try {
            if (getHttpMethod() == POST) {
                if (mJson != null) {
                    builder.url(base + getUrlWithParams(true))
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mJson));
                } else {
                    String path = getCompleteUrl() != null ? getCompleteUrl() : getUrl();
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> param : mParams.entrySet()) {
                        if (param.getValue() != null) {
                            form.add(param.getKey(), param.getValue());
                        }
                    }
                    builder.url(base + path).post(form.build());
                }
            } else {
                builder.url(base + getUrlWithParams(true)).get();
            }
        } catch (IllegalArgumentException badUrl) {
            listener.onFailure(badUrl.getMessage());
            return;
        }
        sClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                listener.onResponse(response.code(), body);
            }
        });
    }

    /** 2xx from the server, or a result read from the local cache. */
    protected boolean isSuccessful(int code) {
        return (code >= 200 && code < 300) || code == NetRequest.LOCAL_SUCCESS;
    }
}
