package com.telvovex.posonline.qianlidun.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.telvovex.posonline.qianlidun.entity.FormImage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.zalvotec.base.network.RequestT;

/**
 * 旧版的网络请求：在工作线程里同步发出请求（get 或带 JSON 的 post），返回服务器的原文，出错返回 null。
 * 地址是 baseUrl（服务器地址加 "api/"）加上相对路径。"file" 方式把 mListItem 里的图片按 multipart 表单 post 上去。
 */
public class HttpUtil {
    /** 程序启动时的服务器地址 */
    public static String baseUrl_src = (RequestT.sBaseUrl == null ? "" : RequestT.sBaseUrl) + "api/";
    public static String baseUrl = baseUrl_src;

    private static RequestQueue sQueue;

    public HttpUtil(Context context) {
        synchronized (HttpUtil.class) {
            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public RequestQueue getRequestQueue() {
        return sQueue;
    }

    public String executeVolley(String method, String url, final JSONObject json) {
        if ("file".equalsIgnoreCase(method)) {
            return executeFile(url);
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        int httpMethod = "post".equalsIgnoreCase(method) ? Request.Method.POST : Request.Method.GET;
        StringRequest request = new StringRequest(httpMethod, baseUrl + url, future, future) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return json == null ? null : json.toString().getBytes(Charset.forName("UTF-8"));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        request.setTag(this);
        future.setRequest(request);
        sQueue.add(request);
        try {
            return future.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    public void cancleHttpRequest() {
        sQueue.cancelAll(this);
    }

    /** "file" 方式要上传的图片 */
    public List<FormImage> mListItem = new ArrayList<FormImage>();

    private String executeFile(String url) {
        final String boundary = "----HttpUtil" + System.currentTimeMillis();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (FormImage item : mListItem) {
                body.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + item.getName() + "\"; filename=\"" + item.getFileName() + "\"\r\n"
                        + "Content-Type: " + item.getMime() + "\r\n\r\n").getBytes("UTF-8"));
                body.write(item.getValue());
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl + url, future, future) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return body.toByteArray();
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setTag(this);
        future.setRequest(request);
        sQueue.add(request);
        try {
            return future.get(40, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
