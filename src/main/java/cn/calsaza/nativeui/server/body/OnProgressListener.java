/*
 * ProgressRequestBody calls this after every chunk it writes.
 */
package cn.calsaza.nativeui.server.body;

/**
 * Upload progress: the bytes written so far out of the whole length. May come on okhttp's thread.
 */
public interface OnProgressListener {

    void onProgress(long bytesWritten, long contentLength);
}
