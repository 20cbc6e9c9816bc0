package com.qualedex.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.app.activity.ActivityStack;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.NotificationHelper;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.navigation.LocationTracker;
import com.qualedex.myapplication.ui.scan.camera.CaptureManager;
import com.qualedex.myapplication.view.CheckCodeView;
import com.qualedex.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. The test server runs before Robolectric creates K3Application, so
 * the app's server URL setting points at it; its data is reset before each test, and after each
 * test the app's singletons are dropped, so the next test starts like a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @After
    public void freshProcess() throws Exception {
        Class<?>[] singletons = {UserManager.class, FilterMenuCache.class, NotificationHelper.class,
                AppPreferences.class, AppHolder.class, LocationTracker.class, CaptureManager.class};
        for (Class<?> c : singletons) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityStack.getInstance())).clear();
    }

    /**
     * Runs the main looper until the condition holds: the app's requests run on background
     * threads and post their results to the main looper.
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 30 s");
    }

    /**
     * The activity the app started last, created from its intent and brought to the resumed state.
     */
    protected static <T extends Activity> T startedActivity(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the code that the login screen's check-code view shows. */
    protected static void typeCheckCode(Activity login) {
        ((EditText) login.findViewById(R.id.et_checkcode)).setText(((CheckCodeView) login.findViewById(R.id.checkCodeView)).getCode());
    }
}
