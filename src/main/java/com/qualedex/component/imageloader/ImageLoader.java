/*
 * Static helpers that load an image path into an ImageView through Glide. Any path containing
 * ".gif" anywhere goes the animated route with source data cached on disk; the resized variants
 * force a target size and may add a placeholder and fit-center scaling.
 */
package com.qualedex.component.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * glide 图片加载
 */

public class ImageLoader {

    /**
     * The ".gif" test is a substring match, so "a.gif.png" also takes the GIF route. load and
     * loadGif hand off to each other only on opposite outcomes of the same test, so they never
     * loop.
     */
    public static void load(Context context, ImageView imageView, String imagePath) {
        if (imagePath.contains(".gif")) {
            loadGif(context, imageView, imagePath);
        } else {
            Glide
                    .with(context)
                    .load(imagePath)
                    .into(imageView);
        }
    }

    public static void loadGif(Context context, ImageView imageView, String imagePath) {
        if (!imagePath.contains(".gif")) {
            load(context, imageView, imagePath);
            return;
        }

        // SOURCE caches the original downloaded data on disk, and the target is given 0 as its
        // loop count.
        Glide
                .with(context)
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new GlideDrawableImageViewTarget(imageView, 0));
    }

    /**
     * override asks Glide to decode at width by height pixels instead of the view's measured size.
     */
    public static void loadResized(Context context, ImageView imageView, String imagePath, int width, int height) {
        Glide
                .with(context)
                .load(imagePath)
                .override(width, height)
                .into(imageView);
    }

    public static void loadResizedWithPlaceholder(Context context, ImageView imageView, String imagePath, int width, int height, int res) {
        Glide
                .with(context)
                .load(imagePath)
                .override(width, height)
                .placeholder(res)
                .into(imageView);
    }

    /**
     * fitCenter scales the image to fit within the override size while keeping its aspect ratio;
     * the placeholder resource shows until loading finishes.
     */
    public static void loadResizedWithPlaceholderFit(Context context, ImageView imageView, String imagePath, int width, int height, int res) {
        Glide
                .with(context)
                .load(imagePath)
                .fitCenter()
                .override(width, height)
                .placeholder(res)
                .into(imageView);
    }

}
