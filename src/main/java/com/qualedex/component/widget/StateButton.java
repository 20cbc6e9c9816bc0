/*
 * A button whose background, stroke and text color change with the pressed, focused, enabled and
 * disabled states, configured from StateButton XML attributes or from setters. setup builds three
 * GradientDrawables (normal, pressed, unable), registers them in a StateListDrawable in a fixed
 * order, and builds a matching ColorStateList for the text. Each setter stores its field and then
 * reapplies it to the affected drawable, or rebuilds the text color list. The corner radius is
 * either fixed or, with round set, recomputed on every measure as half the measured height.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.qualedex.myapplication.R;

public class StateButton extends AppCompatButton {
    private StateListDrawable stateListDrawable;
    /**
     * Four state specs shared by the background and the text color list: index 0 is pressed and
     * enabled, 1 is enabled and focused, 2 is enabled, and 3 is not enabled. Both pick the first
     * spec that matches, so the more specific sets come first.
     */
    private int[][] stateSets;

    /**
     * Rebuilt by applyTextColors each time a text color changes.
     */
    ColorStateList textColorStateList;

    private int normalTextColor = 0;
    private int pressedTextColor = 0;
    private int unableTextColor = 0;

    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable unableDrawable;

    private int animationDuration = 0;
    private float radius = 0;

    private float dashWidth = 0;
    private float dashGap = 0;

    private int normalStrokeWidth = 0;
    private int pressedStrokeWidth = 0;
    private int unableStrokeWidth = 0;
    private int normalStrokeColor = 0;
    private int pressedStrokeColor = 0;
    private int unableStrokeColor = 0;

    private int normalBackgroundColor = 0;
    private int pressedBackgroundColor = 0;
    private int unableBackgroundColor = 0;

    /**
     * When true, onMeasure overwrites the radius with half the measured height.
     */
    private boolean round;

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    private void setup(AttributeSet attrs) {
        stateSets = new int[4][];

        // An existing StateListDrawable background is extended rather than replaced, so the states
        // it already holds are matched before the ones added below.
        Drawable drawable = getBackground();
        if (drawable != null && (drawable instanceof StateListDrawable))
            this.stateListDrawable = (StateListDrawable) drawable;
        else
            this.stateListDrawable = new StateListDrawable();

        this.normalDrawable = new GradientDrawable();
        this.pressedDrawable = new GradientDrawable();
        this.unableDrawable = new GradientDrawable();

        stateSets[0] = new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        };

        stateSets[1] = new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused
        };

        stateSets[2] = new int[]{
                android.R.attr.state_enabled
        };
        // A negative attribute id means the state must be absent, so this spec matches any
        // disabled button.
        stateSets[3] = new int[]{
                -android.R.attr.state_enabled
        };

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StateButton);

        textColorStateList = getTextColors();
        // The defaults come from the text colors set by the theme or style, so a missing
        // sb*TextColor attribute keeps that state's existing color.
        int defaultNormalTextColor = textColorStateList.getColorForState(stateSets[2], getCurrentTextColor());
        int defaultPressedTextColor = textColorStateList.getColorForState(stateSets[0], getCurrentTextColor());
        int defaultUnableTextColor = textColorStateList.getColorForState(stateSets[3], getCurrentTextColor());

        this.normalTextColor = typedArray.getColor(R.styleable.StateButton_sbNormalTextColor, defaultNormalTextColor);
        this.pressedTextColor = typedArray.getColor(R.styleable.StateButton_sbPressedTextColor, defaultPressedTextColor);
        this.unableTextColor = typedArray.getColor(R.styleable.StateButton_sbUnableTextColor, defaultUnableTextColor);
        applyTextColors();

        // Defaults to 0, meaning no fade when the background switches state.
        animationDuration = typedArray.getInteger(R.styleable.StateButton_sbAnimationDuration, animationDuration);
        stateListDrawable.setEnterFadeDuration(animationDuration);

        // Background and stroke colors default to 0, which is fully transparent.
        this.normalBackgroundColor = typedArray.getColor(R.styleable.StateButton_sbNormalBackgroundColor, 0);
        this.pressedBackgroundColor = typedArray.getColor(R.styleable.StateButton_sbPressedBackgroundColor, 0);
        this.unableBackgroundColor = typedArray.getColor(R.styleable.StateButton_sbUnableBackgroundColor, 0);
        this.normalDrawable.setColor(normalBackgroundColor);
        this.pressedDrawable.setColor(pressedBackgroundColor);
        this.unableDrawable.setColor(unableBackgroundColor);

        // getDimensionPixelSize yields whole pixels; setRadius(float) can set fractional radii
        // later.
        this.radius = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbRadius, 0);
        this.round = typedArray.getBoolean(R.styleable.StateButton_sbRound, false);

        this.normalDrawable.setCornerRadius(radius);
        this.pressedDrawable.setCornerRadius(radius);
        this.unableDrawable.setCornerRadius(radius);

        // One dash width and gap are shared by all three strokes; with a dash width of 0 the
        // stroke is solid.
        dashWidth = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbStrokeDashWidth, 0);
        dashGap = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbStrokeDashGap, 0);

        this.normalStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbNormalStrokeWidth, 0);
        this.pressedStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbPressedStrokeWidth, 0);
        this.unableStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.StateButton_sbUnableStrokeWidth, 0);
        this.normalStrokeColor = typedArray.getColor(R.styleable.StateButton_sbNormalStrokeColor, 0);
        this.pressedStrokeColor = typedArray.getColor(R.styleable.StateButton_sbPressedStrokeColor, 0);
        this.unableStrokeColor = typedArray.getColor(R.styleable.StateButton_sbUnableStrokeColor, 0);
        applyStrokes();

        // The order matters because the first match wins. Pressed is checked before the focused
        // set and before plain enabled, and a focused enabled button also shows pressedDrawable.
        stateListDrawable.addState(stateSets[0], pressedDrawable);
        stateListDrawable.addState(stateSets[1], pressedDrawable);
        stateListDrawable.addState(stateSets[2], normalDrawable);
        stateListDrawable.addState(stateSets[3], unableDrawable);

        setBackgroundDrawable(stateListDrawable);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reapplies round after every measure because the radius depends on the measured height,
        // which is 0 before the first measure.
        setRound(round);
    }

    public void setNormalStrokeColor(int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        // Each stroke setter stores one value and restyles only that state's drawable. It reuses
        // that state's other stroke value and the shared dash settings.
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    public void setPressedStrokeColor(int pressedStrokeColor) {
        this.pressedStrokeColor = pressedStrokeColor;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setUnableStrokeColor(int unableStrokeColor) {
        this.unableStrokeColor = unableStrokeColor;
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }

    public void setNormalStrokeWidth(int normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    public void setPressedStrokeWidth(int pressedStrokeWidth) {
        this.pressedStrokeWidth = pressedStrokeWidth;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setUnableStrokeWidth(int unableStrokeWidth) {
        this.unableStrokeWidth = unableStrokeWidth;
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }

    private void applyStrokes() {
        applyStroke(this.normalDrawable, this.normalStrokeColor, this.normalStrokeWidth);
        applyStroke(this.pressedDrawable, this.pressedStrokeColor, this.pressedStrokeWidth);
        applyStroke(this.unableDrawable, this.unableStrokeColor, this.unableStrokeWidth);
    }

    private void applyStroke(GradientDrawable drawable, int strokeColor, int strokeWidth) {
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(this.radius);
        pressedDrawable.setCornerRadius(this.radius);
        unableDrawable.setCornerRadius(this.radius);
    }

    public void setRound(boolean round) {
        this.round = round;
        int height = getMeasuredHeight();
        if (this.round) {
            // For example, a height of 96 px gives a radius of 48, making the short ends
            // semicircles. When round is false the radius keeps its last value.
            this.setRadius(height / (2f));
        }
    }

    /**
     * Per-corner radii, as four x/y pairs, replace the single radius on all three drawables. A
     * later setRadius(float) or a measure with round set replaces them again.
     */
    public void setRadius(float[] radii) {
        this.normalDrawable.setCornerRadii(radii);
        this.pressedDrawable.setCornerRadii(radii);
        this.unableDrawable.setCornerRadii(radii);
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        this.normalDrawable.setColor(this.normalBackgroundColor);
    }

    public void setPressedBackgroundColor(int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.pressedDrawable.setColor(this.pressedBackgroundColor);
    }

    public void setUnableBackgroundColor(int unableBackgroundColor) {
        this.unableBackgroundColor = unableBackgroundColor;
        this.unableDrawable.setColor(this.unableBackgroundColor);
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
        // Affects only the fades on later state changes.
        stateListDrawable.setEnterFadeDuration(animationDuration);
    }

    private void applyTextColors() {
        // The colors line up with stateSets by index, so both pressed-and-enabled and
        // enabled-and-focused take pressedTextColor.
        int[] colors = new int[]{this.pressedTextColor, this.pressedTextColor, this.normalTextColor, this.unableTextColor};
        // The whole list is rebuilt each time, so every text color setter must call this after
        // changing its field.
        textColorStateList = new ColorStateList(stateSets, colors);
        setTextColor(textColorStateList);
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        applyTextColors();
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        applyTextColors();
    }
    public void setUnableTextColor(int unableTextColor) {
        this.unableTextColor = unableTextColor;
        applyTextColors();
    }

}
