/*
 * Reads and writes images. saveBitmap picks PNG or JPEG from the path's extension and passes the
 * bitmap to compress, which turns a false result from Bitmap.compress into an IOException.
 * decodeUri reads an image through the ContentResolver in two passes: first only the size, then
 * the pixels at a power-of-two sample size.
 */
package com.qualedex.myapplication.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的读取与保存
 */
public class BitmapUtils {

    /**
     * 保存为 JPEG（路径以 .png 结尾时保存为 PNG），上级目录不存在时先创建
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The extension check ignores case, so "A.PNG" is saved as PNG. Any other path,
            // including one without an extension, gets JPEG.
            compress(bitmap, out, path.toLowerCase().endsWith(".png"));
        }
    }

    public static void compress(Bitmap bitmap, OutputStream out, boolean png) throws IOException {
        // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
        if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
            throw new IOException("图片保存失败");
        }
    }

    /**
     * 读取 Uri 指向的图片，按2的倍数缩小到长边不超过 maxSide；无法解码时返回 null
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight. It consumes the stream, so a second
        // stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Example: a 5000×3000 image with maxSide 2048 goes 5000 > 2048 → 2, then 2500 > 2048 → 4,
        // then 1250 stops. The sample is 4 and the result is about 1250×750. maxSide is expected
        // to be positive.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
