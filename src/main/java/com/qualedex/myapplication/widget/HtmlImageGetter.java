/*
 * Supplies images for HTML text shown in a TextView. For each image source it returns a
 * PlaceholderDrawable at once and has Glide load the source in the background. When the load
 * finishes, the image's size is worked out against the screen width and the image is put into that
 * same placeholder. The TextView's text is then reassigned so the spans are laid out again.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qualedex.component.util.ScreenUtils;

public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder is returned synchronously and filled later through DrawableTarget, so
        // the object handed back here is the one that later shows the loaded image.
        PlaceholderDrawable urlDrawable = new PlaceholderDrawable(context);
        Glide.with(context)
                .load(source)
                .into(new DrawableTarget(urlDrawable));
        return urlDrawable;
    }

    private class DrawableTarget extends SimpleTarget<GlideDrawable> {
        PlaceholderDrawable urlDrawable;

        public DrawableTarget(PlaceholderDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

            int screenWidth = ScreenUtils.getScreenWidth(context);
            int drawableWidth = resource.getIntrinsicWidth();
            int drawableHeight = resource.getIntrinsicHeight();
            // Width is capped at the screen width and the height is scaled by the same ratio. For
            // example, a 2160 by 1000 image on a 1080-pixel screen gets bounds of 1080 by 500.
            if (drawableWidth < screenWidth) {
                resource.setBounds(0, 0, drawableWidth, drawableHeight);
            } else {
                int newHeight = screenWidth * drawableHeight / drawableWidth;
                resource.setBounds(0, 0, screenWidth, newHeight);
            }
            urlDrawable.setDrawable(resource);

            // Reassigning the same text makes the TextView measure and draw its image spans again,
            // which picks up the placeholder's new content and size.
            HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView.getText());
        }
    }
}
