/*
 * Uploads a compressed image as a multipart POST and reports progress and the server's reply
 * through an OnUploadListener. get stores the endpoint path in a static field and returns the
 * single instance; upload copies that path, then runs the work on a small shared thread pool:
 * compress the image, build the multipart body, wrap it in FileProgressRequestBody with the
 * listener, and enqueue it on OkHttp. The final URL is RequestT.sBaseUrl, then the path, then the
 * query string from getUrlWithParams.
 */
package cn.zalvotec.base.network;

import cn.zalvotec.base.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUpload {
    private static FileUpload sFileUpload;
    private final OkHttpClient mOkHttpClient;
    /**
     * Rewritten by every upload task just before its call is enqueued, so it holds the most
     * recently built request.
     */
    private Request mRequest;
    private static String sUrl;

    private static int CORE_POOL_SIZE = 1;
    private static int MAX_POOL_SIZE = 6;
    private static int KEEP_ALIVE_TIME = 5;
    /**
     * Holds at most six tasks waiting for a thread.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(MAX_POOL_SIZE);
    /**
     * One core thread; once it is busy, tasks wait in workQueue, and only when the queue holds six
     * does the pool start extra threads, up to six. With six running and six queued, the default
     * policy rejects the next execute with RejectedExecutionException.
     */
    private static ThreadPoolExecutor threadpool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);

    /**
     * The url is kept in a static field shared by every caller; each upload reads it when upload
     * is called, before the task is queued.
     */
    public static FileUpload get(String url) {
        sUrl = url;

        if (sFileUpload == null) {
            sFileUpload = new FileUpload();
        }
        return sFileUpload;
    }

    private FileUpload() {
        mOkHttpClient = new OkHttpClient.Builder().
                connectTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS).
                retryOnConnectionFailure(false).
                build();
    }

    public void upload(final String imgUrl, final Map<String, String> params, final OnUploadListener listener) {
        final String url = sUrl;
        threadpool.execute(new Runnable() {
            @Override
            public void run() {

                // The path returned by the compression helper, not imgUrl, is the file that is
                // sent.
                String newImgUrl = BitmapCompressUtil.compressImageUpload(imgUrl);
                RequestBody requestBody;
                String imageType = "multipart/form-data";
                File file = new File(newImgUrl);
                long fileSize = file.length();
                // Integer division to whole kilobytes, used only for the log; 2560 bytes logs as
                // 2KB.
                fileSize = fileSize / 1024;
                LogUtil.e("图片" + file.getName() + "大小为：" + fileSize + "KB");
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);

                FormBody.Builder builder = new FormBody.Builder();
                // The form holds an empty FormBody part, then the image under a field named after
                // the file itself, then an "imagetype" field whose value is the text
                // "multipart/form-data".
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(builder.build())
                        .addFormDataPart(file.getName(), file.getName(), fileBody)
                        .addFormDataPart("imagetype", imageType)
                        .build();
                mRequest = new Request.Builder()
                        .url(RequestT.sBaseUrl + url + getUrlWithParams(params))
                        .post(new FileProgressRequestBody(requestBody, listener))
                        .build();

                mOkHttpClient.newCall(mRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The listener may be null here and in onResponse; results are then
                        // dropped.
                        if (listener != null) {
                            listener.onUploadFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful response is passed to onUploadSuccess; any other HTTP
                        // status code is passed to onUploadFailed.
                        String result = response.body().string();
                        LogUtil.e(result);
                        if (listener != null) {
                            if (response.isSuccessful()) {
                                listener.onUploadSuccess(result);
                            } else {
                                listener.onUploadFailed("HTTP " + response.code());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a query string that always starts with "?R=" plus the current milliseconds and
     * getFourRandom; since hasParam is already true, every entry in params follows as
     * "&key=value", unencoded. For example params {id=7} gives "?R=", the millisecond digits, four
     * random digits, then "&id=7". A null params map throws inside the try, the message is
     * printed, and only the "?R=..." part is returned.
     */
    public String getUrlWithParams(Map<String, String> params) {
        boolean hasParam = false;
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("?");
            hasParam = true;
            // "R=" plus the millisecond time and a four-digit random number makes each URL unique;
            // the '?' is always written before it, even when params is empty.
            builder.append("R=").append(System.currentTimeMillis()).append(getFourRandom());
            for (String key : params.keySet()) {
                if (hasParam) {
                    builder.append("&");
                }
                hasParam = true;
                builder.append(String.format("%s=%s", key, params.get(key)));
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return builder.toString();
    }

    /**
     * Returns nextInt(10000), from 0 to 9999, left-padded with zeros to four digits; 42 has length
     * 2, so the loop prepends two zeros and gives "0042".
     */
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

    public interface OnUploadListener {
        void onUploadSuccess(String result);

        /**
         * Declared for progress reports; nothing in this class calls it directly.
         */
        void uploadProgress(int progress);

        void onUploadFailed(String error);
    }
}
