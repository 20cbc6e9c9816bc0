/*
 * View for choosing a crop area. setImage stores the bitmap and aspect ratio, and layoutRects,
 * which runs again on every size change, fits the image into the view and centers the largest
 * frame of that ratio inside it. Dragging moves the frame while keeping it inside the image,
 * onDraw dims everything outside the frame, and getCropRect maps the frame back to bitmap pixels.
 * imageRect and cropRect are both in view coordinates and are shared by all of these.
 */
package com.qualedex.myapplication.ui.common.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示整张图片和一个按比例的裁剪框：框取图片能容下的最大尺寸，拖动改变位置，框外变暗
 */
public class CropImageView extends View {

    /**
     * Filtering smooths the scaled bitmap. The same paint is reused for the dimming and the
     * border, so onDraw sets its style and color each time.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    // 图片在本控件里的显示区域和裁剪框（控件坐标）
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    /**
     * Last touch point; each move shifts the frame by the difference since the previous event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        // Non-positive ratio parts fall back to 1, which also keeps the divisions in layoutRects
        // away from zero.
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
        layoutRects();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRects();
    }

    private void layoutRects() {
        // Until there is a bitmap and a non-zero size, the rects stay as they were; onSizeChanged
        // reruns this after layout.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080×1920 view and a 2000×1000 bitmap give scale min(0.54, 1.92) = 0.54. The
        // image is drawn 1080×540, centered with its top at 690.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The frame is as wide as possible without its height passing the image. With a 1:1 ratio
        // and that 1080×540 image, cropW = min(1080, 540) = 540 and cropH = 540.
        float cropW = Math.min(w, h * aspectX / aspectY);
        float cropH = cropW * aspectY / aspectX;
        cropRect.set(imageRect.centerX() - cropW / 2, imageRect.centerY() - cropH / 2,
                imageRect.centerX() + cropW / 2, imageRect.centerY() + cropH / 2);
    }

    /**
     * 裁剪框对应的图片区域（图片像素坐标）
     */
    public Rect getCropRect() {
        // Needs a bitmap and a laid-out view; otherwise bitmap is null or imageRect has zero
        // width. With the example above, scale is 2000/1080 ≈ 1.85, so a frame at view x 270..810
        // maps to bitmap x 500..1500.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.round((cropRect.left - imageRect.left) * scale);
        int top = Math.round((cropRect.top - imageRect.top) * scale);
        // Rounding can push an edge one pixel past the bitmap, so right and bottom are capped at
        // its size and left and top at 0.
        int right = Math.min(bitmap.getWidth(), left + Math.round(cropRect.width() * scale));
        int bottom = Math.min(bitmap.getHeight(), top + Math.round(cropRect.height() * scale));
        return new Rect(Math.max(0, left), Math.max(0, top), right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on down is what makes the view receive the move events that follow.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 移动裁剪框，不超出图片
                float dx = Math.max(imageRect.left - cropRect.left, Math.min(event.getX() - lastX, imageRect.right - cropRect.right));
                float dy = Math.max(imageRect.top - cropRect.top, Math.min(event.getY() - lastY, imageRect.bottom - cropRect.bottom));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four strips cover the image outside the frame: full width above and below it, then the
        // left and right pieces between its top and bottom, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The border width is 2 dp converted to pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFF6600);
        canvas.drawRect(cropRect, paint);
    }
}
