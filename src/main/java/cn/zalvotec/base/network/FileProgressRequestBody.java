package cn.zalvotec.base.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload body and reports the percentage written to the listener as it goes.
 */
public class FileProgressRequestBody extends RequestBody {
    private final RequestBody mBody;
    private final FileUpload.OnUploadListener mListener;

    public FileProgressRequestBody(RequestBody body, FileUpload.OnUploadListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;
            int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                if (mListener != null && progress != lastProgress) {
                    lastProgress = progress;
                    mListener.uploadProgress(progress);
                }
            }
        });
        mBody.writeTo(counting);
        counting.flush();
    }
}
