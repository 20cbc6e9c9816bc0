/*
 * Shows a product's detail images as a list of full-width pictures whose heights follow each
 * image's aspect ratio. The first time a position binds, its view is a screen-width square, and a
 * Glide listener measures the loaded drawable, resizes the view and records the content size in
 * imageSizes. Later binds of that position apply the recorded size before loading, so the row
 * takes its final height at once instead of starting as a square.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品图文适配器
 */
public class ProductImagesAdapter extends ContextAdapter<String> {

    /**
     * Read once; it is both the starting width and the starting height of a row whose image has
     * not been measured.
     */
    private int screenWidth;
    /**
     * Content size in pixels per adapter position, filled by the load listener; because it is
     * keyed by position, it matches the images only while their order stays the same.
     */
    private Map<Integer, ImageSize> imageSizes;

    public ProductImagesAdapter(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        imageSizes = new HashMap<>();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_product_images;
    }

    @Override
    protected void convert(BaseViewHolder holder, final String item) {
        // Captured as final for the listener, which runs after this bind returns; the size is
        // stored under the position the row had when its load started.
        final int position = holder.getPosition();
        final ImageView imageView = (ImageView) holder.getItemView();
        // FIT_XY stretches the drawable to the view bounds, so the layout size set below alone
        // decides the shown aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (imageSizes.containsKey(position)) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            ImageSize info = imageSizes.get(position);
            // The stored content size plus the view's current padding gives the outer size, so
            // padding is not counted twice.
            params.width = info.width + imageView.getPaddingLeft() + imageView.getPaddingRight();
            params.height = info.height + imageView.getPaddingTop() + imageView.getPaddingBottom();

            Glide.with(context)
                    .load(item)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.global_default)
                    .error(R.drawable.global_default)
                    .into(imageView);
        } else {
            // Size not yet known: start as a screenWidth square until the listener measures the
            // image.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth;
            Glide.with(context)
                    .load(item)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide, which then shows the
                            // error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (imageView != null) {
                                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                // The height follows the image's aspect ratio at the view's
                                // content width. For example, with 1080px content and a 540×810
                                // image: scale 2.0, vh = 1620, plus vertical padding. The width
                                // comes from the params set above, since an image from the memory
                                // cache arrives before the view is laid out.
                                int vw = params.width - imageView.getPaddingLeft() - imageView.getPaddingRight();
                                float scale = (float) vw / resource.getIntrinsicWidth();
                                int vh = Math.round(resource.getIntrinsicHeight() * scale);
                                params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                                imageView.setLayoutParams(params);
                                // The drawable is set right after resizing; returning false below
                                // also lets Glide hand it to the target as usual.
                                imageView.setImageDrawable(resource);

                                // Storing vw and vh, the size without padding, lets the known-size
                                // branch skip measuring on the next bind of this position.
                                imageSizes.put(position, new ImageSize(vw, vh));
                            }
                            return false;
                        }
                    })
                    .placeholder(R.drawable.global_default)
                    .error(R.drawable.global_default)
                    .into(imageView);
        }
    }

    /**
     * Holds a content width and height in pixels, with padding excluded.
     */
    class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
