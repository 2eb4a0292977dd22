/*
 * Reads a whole file into memory, with the buffer sized from File.length before reading, and
 * returns it as one unbroken base64 line, since NO_WRAP adds no newlines.
 */
package com.zenviren.tool;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PictureUtil {
    /**
     * The file's bytes as base64, or "" when it cannot be read.
     */
    public static String pathToString(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully throws EOFException, an IOException, if the file holds fewer bytes than
            // the buffer when read, and that leads to the empty result.
            in.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            LogInfoUpload.logInfo(String.format("图片读取失败=%s", e.toString()));
            return "";
        }
    }
}
