/*
 * Helps with files under the external storage root and reads a whole stream as UTF-8 text.
 */
package com.qualedex.component.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 外部存储上的文件，dir为相对外部存储根目录的路径，如 "app/image/"
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean makeDirs(String dir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        // Checks isDirectory first, because mkdirs returns false for a directory that already
        // exists.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 外部存储不可用时放在应用的文件目录下
     */
    public static File getFile(Context context, String name, String dir) {
        // Falls back to the app's internal files directory when external storage is not mounted;
        // the result of mkdirs is ignored.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File folder = new File(root, dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * 读完并关闭流，按UTF-8转为文本
     */
    public static String readText(InputStream in) throws IOException {
        // Collects all the bytes before decoding, so a multi-byte UTF-8 character split across two
        // reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
