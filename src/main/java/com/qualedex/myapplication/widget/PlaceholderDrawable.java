/*
 * HtmlImageGetter hands this object to the text as the image. It starts out wrapping the
 * global_default resource inside a fixed 550 by 550 pixel box. Because it draws only what it
 * wraps, swapping the inner drawable changes what appears without replacing the object the text
 * holds.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qualedex.myapplication.R;

/**
 * Shown in place of an image until a real drawable is swapped in; its own bounds follow the wrapped
 * drawable.
 */
public class PlaceholderDrawable extends BitmapDrawable {

    /**
     * The drawable that is actually painted: draw delegates to it and never paints this
     * BitmapDrawable's own bitmap.
     */
    private Drawable drawable;

    public PlaceholderDrawable(Context context) {
        setBounds(placeholderBounds());
        drawable = context.getResources().getDrawable(R.drawable.global_default);
        drawable.setBounds(placeholderBounds());
    }

    public void setDrawable(Drawable newDrawable) {
        drawable = newDrawable;
        // The inner drawable and this wrapper both take the new drawable's intrinsic size, so the
        // text layout reserves that much space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    private Rect placeholderBounds() {
        return new Rect(0, 0, 550, 550);
    }
}
