/*
 * Sends chat images, audio and videos to the siteConfig uploadFile endpoint as a multipart form
 * and reports the stored file's urls through the callback. The public methods only differ in where
 * the bytes come from and what file name they carry. All three funnel into upload(). That method
 * optionally wraps the body so progress is reported, puts it in a single form part named "file"
 * and posts it. A video path that doesn't point at a readable file never reaches the network.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.body.ProgressRequestBody;
import cn.calsaza.nativeui.server.resp.UploadResp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Chat file uploads (siteConfig uploadFile): the server keeps the file and answers its url and turl.
 */
public class UploadFileClientFactory extends HNClientFactory {

    /**
     * Every upload is labelled as raw octets whatever its real kind, so the server has only the
     * part's file name to go on.
     */
    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    public UploadFileClientFactory(String cookie) {
        super(cookie);
    }

    public void uploadChatImage(byte[] bytes, HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        // The name is always image.jpg, whatever format the bytes are in.
        upload("image.jpg", RequestBody.create(bytes, OCTET), callback, progressListener);
    }

    public void uploadChatAudio(byte[] bytes, HNCallback<UploadResp, HNError> callback) {
        // Audio passes no listener, so its body is never wrapped for progress.
        upload("audio", RequestBody.create(bytes, OCTET), callback, null);
    }

    /**
     * The file is streamed from its path; one that can't be read fails at once with -1.
     */
    public void uploadChatVideo(String path, HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        File file = path == null ? null : new File(path);
        // A null path, a directory or a file without read permission all fail here, synchronously,
        // before any request is built.
        if (file == null || !file.isFile() || !file.canRead()) {
            callback.onFail(new HNError(-1, "video file can't be read: " + path));
            return;
        }
        // The part takes the file's own name, for example clip.mp4 for /sdcard/clip.mp4, and its
        // body reads from disk as it is sent.
        upload(file.getName(), RequestBody.create(file, OCTET), callback, progressListener);
    }

    private void upload(String fileName, RequestBody file, HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        if (progressListener != null) {
            // Wrapping is the last step before the multipart is built, so progress counts the file
            // bytes and not the form's boundaries.
            file = new ProgressRequestBody(file, progressListener);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, file).build();
        // The multipart builder picks the form's content type. UploadResp then carries url and
        // turl back through callback.
        post(url("siteConfig", "uploadFile"), body, UploadResp.class, callback);
    }
}
