package com.qualedex.component.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.g_2;
import com.a.a.h.b.d;

/**
 * glide 图片加载
 */

public class ImageLoader {

    public static void load(Context context, ImageView imageView, String imagePath) {
        // The check matches ".gif" anywhere in the path, so "x.gifv" or a query containing it also
        // counts; a null path throws.
        if (imagePath.contains(".gif")) {
            loadGif(context, imageView, imagePath);
        } else {
            g_2
                    .b(context)
                    .a(imagePath)
                    .a(imageView);
        }
    }

    public static void loadGif(Context context, ImageView imageView, String imagePath) {
        // load hands off to this method only for ".gif" paths and this method hands back only for
        // others, so they never loop.
        if (!imagePath.contains(".gif")) {
            load(context, imageView, imagePath);
            return;
        }

        g_2
                .b(context)
                .a(imagePath)
                .a(b_2.SOURCE)
                .a(new d(imageView, 0));
    }

    /**
     * No ".gif" check here or in the two methods below.
     */
    public static void loadResized(Context context, ImageView imageView, String imagePath, int width, int height) {
        g_2
                .b(context)
                .a(imagePath)
                .a(width, height)
                .a(imageView);
    }

    public static void loadResizedWithPlaceholder(Context context, ImageView imageView, String imagePath, int width, int height, int res) {
        g_2
                .b(context)
                .a(imagePath)
                .a(width, height)
                .a(res)
                .a(imageView);
    }

    public static void loadResizedWithPlaceholderFit(Context context, ImageView imageView, String imagePath, int width, int height, int res) {
        g_2
                .b(context)
                .a(imagePath)
                .a()
                .a(width, height)
                .a(res)
                .a(imageView);
    }

}
