/*
 * Downloads one URL to a local file with OkHttp and reports progress, success or failure through
 * an OnDownloadListener. get lazily creates the single instance, whose client uses 30-second
 * timeouts and no retry on connection failure. download enqueues the request, so its callbacks
 * arrive off the calling thread. A non-2xx response fails at once; otherwise checkSaveDir prepares
 * the target path and the body is streamed to it in 10 KB chunks, with onDownloading called after
 * every chunk.
 */
package cn.zalvotec.base.network;

import cn.zalvotec.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownload {
    private static FileDownload sFileDownload;
    private final OkHttpClient mOkHttpClient;

    /**
     * Created on the first call; later calls return the same instance and client.
     */
    public static FileDownload get() {
        if (sFileDownload == null) {
            sFileDownload = new FileDownload();
        }
        return sFileDownload;
    }

    private FileDownload() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }

    public void download(final String url, final String saveDir,
                         final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url)
                .addHeader("Connection", "close")
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The response is closed before returning so its connection is released even
                    // though the body is never read.
                    response.close();
                    listener.onDownloadFailed("HTTP " + response.code());
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[1024 * 10];
                FileOutputStream fos = null;
                // saveDir is used as the full path of the output file, not as a directory.
                checkSaveDir(saveDir);
                File file = new File(saveDir);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is the percentage of bytes written so far against the
                        // Content-Length; for example 5120 of 10240 bytes gives 0.5 * 100 = 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Success is reported only after the whole body has been written and flushed;
                    // the streams are closed afterwards in finally.
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the file stream be closed.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Takes the text before the last '/' as the parent directory and creates it if missing, so
     * saveDir must contain a '/'. An existing file at saveDir is deleted, otherwise an empty one
     * is created; either way the FileOutputStream in download then writes the file from scratch.
     */
    private void checkSaveDir(String saveDir) throws IOException {
        String dir = saveDir.substring(0, saveDir.lastIndexOf("/"));
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            boolean mkdirs = downloadDir.mkdirs();
            LogUtil.e(dir + "创建" + mkdirs);
        }
        File downloadFile = new File(saveDir);
        if (downloadFile.exists()) {
            downloadFile.delete();
        } else {
            downloadFile.createNewFile();
        }
    }

    /**
     * Callbacks for one download: onDownloading gets a 0 to 100 percentage per chunk, then
     * onDownloadSuccess, or onDownloadFailed with the exception message or "HTTP " plus the status
     * code.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(String error);
    }
}
