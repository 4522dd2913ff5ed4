/*
 * Stand-in for com.zxy.tiny.Tiny, an image compressor that is not served on Maven Central. It keeps
 * the one chain the chat client calls: it decodes the image, re-encodes it as JPEG into a temp file
 * on a worker thread and answers on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileJob source(String path) {
        return new FileJob(path);
    }

    public static class FileCompressOptions {
        /**
         * Only the JPEG quality is kept here, while Tiny's own options also carry fields such as a
         * target size and an output file, which this class has no place for.
         */
        public int quality = 76;
    }

    public interface FileCallback {
        void callback(boolean isSuccess, String outfile, Throwable t);
    }

    public static class FileJob {

        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileJob(String path) {
            this.path = path;
        }

        public FileJob asFile() {
            return this;
        }

        public FileJob withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(FileCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream source = new FileInputStream(path)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(source);
                    if (bitmap == null) {
                        throw new IOException("can't decode image: " + path);
                    }
                    File out = File.createTempFile("tiny", ".jpg");
                    try (OutputStream stream = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                    }
                    main.post(() -> callback.callback(true, out.getPath(), null));
                } catch (IOException e) {
                    main.post(() -> callback.callback(false, null, e));
                }
            }).start();
        }
    }
}
