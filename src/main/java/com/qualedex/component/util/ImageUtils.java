/*
 * Shrinks images in two steps: a power-of-two subsample when decoding, then an exact scale so the
 * long side is at most 1280.
 */
package com.qualedex.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片解码与压缩
 */
public final class ImageUtils {

    private static final int MAX_SIZE = 1280;

    private ImageUtils() {
    }

    /**
     * 解码图片文件，按2的倍数缩小到长边不超过2倍MAX_SIZE；无法解码时返回null
     */
    public static Bitmap decodeBitmap(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions, without loading any pixels. For an image that cannot be
        // decoded, the sizes are not positive, so the loop is skipped and the second decode
        // returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Uses integer division; for example, a width of 6000 gives 6000 and then 3000, both over
        // 2560, then 1500, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩小到长边不超过MAX_SIZE，已经够小时原样返回
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= MAX_SIZE) {
            // Returns the same object when the image is already small enough, not a copy.
            return bitmap;
        }
        // For example, 2560x1440 gives a scale of 0.5 and a result of 1280x720.
        float scale = (float) MAX_SIZE / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
