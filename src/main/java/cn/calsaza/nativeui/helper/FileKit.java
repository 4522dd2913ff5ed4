/*
 * Reads a whole file into memory through an okio buffered source.
 */
package cn.calsaza.nativeui.helper;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class FileKit {

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] fileToStream(String path) {
        if (path == null) {
            return null;
        }
        // try-with-resources closes the source on success and on failure; a missing file throws an
        // IOException and so also gives null.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return source.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
