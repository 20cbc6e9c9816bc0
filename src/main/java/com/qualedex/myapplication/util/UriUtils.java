/*
 * Resolves a Uri to a readable local path, trying the cheapest source first and copying only as a
 * last resort. The helpers are static and hold no state. Their only lasting side effect is the
 * file that the copy fallback leaves in the cache directory, which nothing here deletes.
 */
package com.qualedex.myapplication.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 与本地文件路径的转换
 */
public class UriUtils {

    /**
     * 取得 Uri 对应的文件路径：file 直接取路径；content 先查媒体库的 _data 列，查不到时把内容复制到缓存目录。
     * 都取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // A _data value that does not name an existing regular file is not returned; the code
        // falls through to copying instead.
        if (path != null && new File(path).isFile()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path, including the early return and the
        // exception path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider has no such column, and that case is
                // returned as null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // 提供方没有 _data 列
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The file name depends only on the Uri string's hash, so asking again for the same Uri
        // overwrites the same cache file.
        File file = new File(context.getCacheDir(), "uri_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // By this point the FileOutputStream in the resource list has already created or
            // truncated the file.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
