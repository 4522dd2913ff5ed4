/*
 * Passes the wrapped body's type and length through unchanged. While writing, it routes the bytes
 * through a counting sink that reports the running total after each chunk.
 */
package cn.calsaza.nativeui.server.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and tells the listener how many of its bytes have been written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final OnProgressListener listener;

    public ProgressRequestBody(RequestBody body, OnProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once up front and sent with every report, e.g. 4096 of 10000 after a
        // first 4096-byte chunk.
        long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The count grows by each chunk's size before the report, so the totals only rise.
                written += byteCount;
                listener.onProgress(written, length);
            }
        });
        body.writeTo(counting);
        // Flushing pushes the last buffered bytes through the counting sink, so the final report
        // reaches the full length. The sink is flushed rather than closed, because closing would
        // also close okhttp's sink.
        counting.flush();
    }
}
