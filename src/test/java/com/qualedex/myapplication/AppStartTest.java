package com.qualedex.myapplication;

import android.app.Activity;

import com.qualedex.component.app.AppHolder;
import com.qualedex.myapplication.ui.splash.SplashActivity;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void splashOpensInK3Application() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof K3Application);
        assertNotNull(splash.findViewById(android.R.id.content));
        assertEquals(StubServer.start(), AppHolder.getServerUrl());
    }
}
