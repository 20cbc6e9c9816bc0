/*
 * Checks that StateButton takes its colours and dashed stroke from an attribute set. The first
 * test drives one button through normal, pressed, disabled and focus-lost states and reads the
 * background fill and text colour each time. The second draws only the background into a bitmap
 * and samples pixels along the top edge.
 */
package com.qualedex.component.widget;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.qualedex.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateButtonTest {

    /**
     * Reads the fill of whichever drawable the background's state list now selects. The cast
     * throws unless that drawable is a GradientDrawable, so both state colours come from it.
     */
    private static int backgroundColor(StateButton button) {
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void showsPressedNormalAndDisabledColoursFromItsAttributes() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sbNormalBackgroundColor, "#FF0000")
                .addAttribute(R.attr.sbPressedBackgroundColor, "#00FF00")
                .addAttribute(R.attr.sbUnableBackgroundColor, "#0000FF")
                .addAttribute(R.attr.sbNormalTextColor, "#111111")
                .addAttribute(R.attr.sbPressedTextColor, "#222222")
                .addAttribute(R.attr.sbUnableTextColor, "#333333")
                .build();
        // Colours are given as opaque hex strings and are read back as ints with full alpha. For
        // example, #FF0000 comes back as 0xFFFF0000.
        StateButton button = new StateButton(activity, attrs);
        activity.setContentView(button);
        // The window gets focus first, so the last check shows that losing focus later leaves the
        // disabled look unchanged.
        controller.windowFocusChanged(true);

        assertEquals(0xFFFF0000, backgroundColor(button));
        assertEquals(0xFF111111, button.getCurrentTextColor());

        button.setPressed(true);
        assertEquals(0xFF00FF00, backgroundColor(button));
        assertEquals(0xFF222222, button.getCurrentTextColor());

        // Pressed is cleared before disabling, so the checks below see the disabled colours on
        // their own.
        button.setPressed(false);
        button.setEnabled(false);
        assertEquals(0xFF0000FF, backgroundColor(button));
        assertEquals(0xFF333333, button.getCurrentTextColor());

        // A dialog on top takes the window's focus; the disabled look stays.
        controller.windowFocusChanged(false);
        assertEquals(0xFF333333, button.getCurrentTextColor());
        assertEquals(0xFF0000FF, backgroundColor(button));
    }

    /**
     * Native graphics mode makes Robolectric really rasterise the drawable, so the pixel reads see
     * the drawn stroke.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheStrokeDashesWithTheirOwnGap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sbNormalStrokeColor, "#000000")
                .addAttribute(R.attr.sbNormalStrokeWidth, "4px")
                .addAttribute(R.attr.sbStrokeDashWidth, "4px")
                .addAttribute(R.attr.sbStrokeDashGap, "20px")
                .build();
        // The background is drawn on its own, at bounds set by hand, without laying out the
        // button.
        Drawable background = new StateButton(activity, attrs).getBackground();
        // 100 px is wide enough for the first dash, one full gap and part of the next dash.
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 100, 20);
        background.draw(new Canvas(bitmap));

        // The top edge starts at x 2: a dash to 6, the gap to 26, the next dash to 30.
        assertNotEquals(0, bitmap.getPixel(4, 1));
        // x 12 lies inside the 20 px gap from 6 to 26, so it must be fully transparent (0).
        assertEquals(0, bitmap.getPixel(12, 1));
        assertNotEquals(0, bitmap.getPixel(28, 1));
    }
}
