package com.qualedex.component.widget;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.qualedex.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateButtonTest {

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
        StateButton button = new StateButton(activity, attrs);
        activity.setContentView(button);
        // The disabled look needs the window's focus.
        controller.windowFocusChanged(true);

        assertEquals(0xFFFF0000, backgroundColor(button));
        assertEquals(0xFF111111, button.getCurrentTextColor());

        button.setPressed(true);
        assertEquals(0xFF00FF00, backgroundColor(button));
        assertEquals(0xFF222222, button.getCurrentTextColor());

        button.setPressed(false);
        button.setEnabled(false);
        assertEquals(0xFF0000FF, backgroundColor(button));
        assertEquals(0xFF333333, button.getCurrentTextColor());
    }
}
