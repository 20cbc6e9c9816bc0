/*
 * Draws a captcha from state that only refreshCode produces: the code text, a rotation for each
 * character, a colour for each character and each line, and line endpoints stored as fractions of
 * the view size. onDraw only reads that state, so the same code redraws the same way at any size
 * until refreshCode runs again. getCode returns the text a user must match.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码：4 位随机字符，带干扰线；refreshCode 换一张
 */
public class CheckCodeView extends View {

    // 去掉了容易看错的 0/O、1/I/L
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The first CODE_LENGTH entries colour the characters, and the remaining LINE_COUNT entries
     * colour the lines.
     */
    private final int[] colors = new int[CODE_LENGTH + LINE_COUNT];
    private final float[] angles = new float[CODE_LENGTH];
    // 干扰线的两端，按宽高的比例保存
    private final float[] lines = new float[LINE_COUNT * 4];
    private String code;

    public CheckCodeView(Context context) {
        this(context, null);
    }

    public CheckCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF0F0F0);
        // Called in the constructor so that code and the arrays are filled before onDraw or
        // getCode can run.
        refreshCode();
    }

    public void refreshCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
            // nextInt(41) gives 0..40, so each angle is -20..20 degrees.
            angles[i] = random.nextInt(41) - 20;
        }
        code = builder.toString();
        for (int i = 0; i < colors.length; i++) {
            // Each channel is 0..159, which keeps every colour dark against the light grey
            // background.
            colors[i] = Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
        }
        for (int i = 0; i < lines.length; i++) {
            // nextFloat gives values in [0,1). onDraw multiplies them by the width or height, and
            // each line uses four consecutive entries: x1, y1, x2, y2.
            lines[i] = random.nextFloat();
        }
        invalidate();
    }

    public String getCode() {
        return code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Each character gets an equal cell. A width of 200 gives cells of 50 with centres at 25,
        // 75, 125 and 175.
        float cell = (float) width / CODE_LENGTH;
        paint.setTextSize(height * 0.7f);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            float x = cell * i + cell / 2;
            float y = height * 0.75f;
            paint.setColor(colors[i]);
            canvas.save();
            // Rotating about the cell centre at half height tilts the character in place.
            // save/restore stops the rotation from carrying over to the next character.
            canvas.rotate(angles[i], x, height / 2f);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        // The lines are drawn after the text so that they cross over the characters.
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(colors[CODE_LENGTH + i]);
            canvas.drawLine(lines[i * 4] * width, lines[i * 4 + 1] * height,
                    lines[i * 4 + 2] * width, lines[i * 4 + 3] * height, paint);
        }
    }
}
