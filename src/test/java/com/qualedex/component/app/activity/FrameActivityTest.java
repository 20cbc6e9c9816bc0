/*
 * Robolectric tests for the framework base classes. StepActivity records which init hooks
 * FrameActivity runs during create and can finish from any named hook. The tests use it to check
 * the hook order, that finish stops the remaining hooks, and that ActivityStack keeps the activity
 * as current until destroy. A third test shows a FrameDialog subclass and checks that its layout
 * was set and that its initView ran once.
 */
package com.qualedex.component.app.activity;

import android.app.Application;
import android.content.Intent;

import com.qualedex.component.app.dialog.FrameDialog;
import com.qualedex.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A plain Application is configured so that no custom application class runs under these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameActivityTest {

    /**
     * Records its init steps and calls finish() in the step named by the "finishAt" extra.
     */
    public static class StepActivity extends FrameActivity {
        /**
         * Package-visible so that the tests can read the recorded order directly.
         */
        final List<String> steps = new ArrayList<>();

        private void step(String name) {
            steps.add(name);
            // A null finishAt never matches, so create(null) runs every hook.
            if (name.equals(getIntent().getStringExtra("finishAt"))) {
                finish();
            }
        }

        @Override
        protected void initView() {
            step("initView");
        }

        @Override
        protected void initListener() {
            step("initListener");
        }

        @Override
        protected void initData() {
            step("initData");
        }

        @Override
        protected void initPresenter() {
            step("initPresenter");
        }
    }

    private ActivityController<StepActivity> create(String finishAt) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StepActivity.class);
        // The controller is driven only through create(), which is where the hooks run; each test
        // moves through the later lifecycle steps itself.
        return Robolectric.buildActivity(StepActivity.class, intent.putExtra("finishAt", finishAt)).create();
    }

    @Test
    public void runsInitStepsInOrderAndStackHoldsItUntilDestroyed() {
        ActivityController<StepActivity> controller = create(null);
        StepActivity activity = controller.get();
        assertEquals(Arrays.asList("initView", "initListener", "initData", "initPresenter"), activity.steps);
        assertSame(activity, ActivityStack.getInstance().getCurrentActivity());

        // Going through start, resume, pause and stop must leave the activity as current; only
        // destroy removes it.
        controller.start().resume().pause().stop();
        assertSame(activity, ActivityStack.getInstance().getCurrentActivity());
        controller.destroy();
        assertNotSame(activity, ActivityStack.getInstance().getCurrentActivity());
    }

    @Test
    public void finishInAStepSkipsTheRestButStaysStackedUntilDestroyed() {
        ActivityController<StepActivity> controller = create("initListener");
        StepActivity activity = controller.get();
        // finish() inside initListener keeps initData and initPresenter from running, yet the
        // activity stays current in the stack until it is destroyed.
        assertEquals(Arrays.asList("initView", "initListener"), activity.steps);
        assertTrue(activity.isFinishing());
        assertSame(activity, ActivityStack.getInstance().getCurrentActivity());

        controller.destroy();
        assertNotSame(activity, ActivityStack.getInstance().getCurrentActivity());
    }

    @Test
    public void dialogBaseShowsItsSubclassLayout() {
        final List<String> steps = new ArrayList<>();
        // The dialog is built on a freshly created StepActivity whose hooks have all run.
        FrameDialog dialog = new FrameDialog(create(null).get()) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_loading;
            }

            @Override
            protected void initView() {
                steps.add("initView");
            }
        };
        dialog.show();
        assertTrue(dialog.isShowing());
        // Finding a view that belongs to dialog_loading shows that the layout from getLayoutId was
        // set.
        assertNotNull(dialog.findViewById(R.id.tv_loading_message));
        assertEquals(Arrays.asList("initView"), steps);
    }
}
