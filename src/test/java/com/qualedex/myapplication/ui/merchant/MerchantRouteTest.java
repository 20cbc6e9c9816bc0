/*
 * Tests for the merchant route screen, the location tracker and the location service. The location
 * client reports the fix held in the baidu.location.* system properties: fix() sets them and
 * clearFix removes them after each test, so no fix carries over to the next test. The route test
 * goes through the permission screen, the merchant marker, the toast shown when Baidu Map is
 * missing, the bdapp URI built once the app can be resolved, and the marker cleanup on destroy.
 * The tracker test checks the speed check on new fixes and the address kept across a new instance.
 * The service test checks how the wake lock follows the permission and the screen state.
 */
package com.qualedex.myapplication.ui.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.TextureMapView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Address;
import com.qualedex.myapplication.navigation.LocationTracker;
import com.qualedex.myapplication.service.LocationService;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MerchantRouteTest extends MerchantTestCase {

    @After
    public void clearFix() {
        // These are the same four keys that fix() sets.
        for (String key : new String[]{"lat", "lon", "street", "streetNumber"}) {
            System.clearProperty("baidu.location." + key);
        }
    }

    /** Sets the fix the location client reports. */
    static void fix(String lat, String lon, String street, String number) {
        System.setProperty("baidu.location.lat", lat);
        System.setProperty("baidu.location.lon", lon);
        System.setProperty("baidu.location.street", street);
        System.setProperty("baidu.location.streetNumber", number);
    }

    /** Opens the route to merchant {@code row} from the merchant list, as its 商家导航 button does. */
    static MerchantMapRouteActivity openRoute(int row) {
        MerchantListActivity list = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        // The test waits until all six rows are bound before clicking, so that the row index
        // points at the intended merchant.
        waitUntil(() -> rows(list, R.id.btn_location).size() == 6);
        rows(list, R.id.btn_location).get(row).findViewById(R.id.btn_location).performClick();
        return startedActivity(MerchantMapRouteActivity.class);
    }

    /** Taps 用百度导航 in the route screen's sheet. */
    static void navigate(MerchantMapRouteActivity route) {
        route.findViewById(R.id.btn_location).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_sheet_items);
        // Child 0 of the sheet is the 用百度导航 item.
        items.getChildAt(0).performClick();
    }

    @Test
    public void routeStartsFromTheFixTakenOnceThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        fix("23.13", "113.26", "环市西路", "1号");
        MerchantMapRouteActivity route = openRoute(0);
        // No permission has been granted yet, so opening the route first starts the permission
        // screen.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // Idling the looper lets the merchant load. Before any fix, the map holds a single marker,
        // placed at the merchant's latitude 23.16.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("步云鞋业", ((TextView) route.findViewById(R.id.tv_merchant_name)).getText().toString());
        List<Marker> markers = ((TextureMapView) route.findViewById(R.id.mapView)).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(23.16, markers.get(0).getPosition().latitude, 1e-9);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result comes back as canceled, yet the origin fix is used by the later navigation,
        // because the permission is now held.
        shadowOf(route).receiveResult(ask, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        navigate(route);
        // No package has been installed at this point, so the screen shows a toast instead of
        // starting navigation.
        assertEquals("未安装百度地图APP,请先安装百度地图APP!", ShadowToast.getTextOfLatestToast());

        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        baiduMap.versionCode = 1;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The steps from here register the Baidu Map package and an activity that accepts VIEW
        // intents with the bdapp scheme. This lets the screen find the app and resolve its URI.
        pm.installPackage(baiduMap);
        ComponentName routing = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Route");
        pm.addActivityIfNotPresent(routing);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("bdapp");
        pm.addIntentFilterForActivity(routing, filter);
        navigate(route);
        // The origin comes from the fix: lat,lon 23.13,113.26 and the name 环市西路 joined with 1号.
        // The destination is the merchant's 23.16,113.27 and its address, and the mode is driving.
        assertEquals("bdapp://map/direction?origin=latlng:23.13,113.26|name:环市西路1号"
                        + "&destination=latlng:23.16,113.27|name:广州鞋城一区一楼A101&mode=driving&src=示例应用",
                shadowOf(app).getNextStartedActivity().getDataString());

        // leaving the screen destroys its map view, which lets the map go
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(route);
        // Destroying the activity also destroys its map view, which leaves the map with no
        // markers.
        assertEquals(0, ((TextureMapView) route.findViewById(R.id.mapView)).getMap().getMarkers().size());
    }

    @Test
    @Config(instrumentedPackages = "com.qualedex.myapplication.navigation")
    public void trackerRejectsAFastJumpAndKeepsTheLastAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen opens, so the fix is taken on opening and no
        // permission screen appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix("23.13", "113.26", "环市西路", "1号");
        openRoute(0);
        shadowOf(Looper.getMainLooper()).idle();
        // LocationTracker is read through getInstance, so this is the same object the route screen
        // fed.
        assertEquals(23.13, LocationTracker.getInstance(app).getLastAddress().getLatitude(), 1e-9);
        List<Address> reported = new ArrayList<>();
        // The callback collects each address the tracker reports. This shows whether a fix was
        // accepted or dropped.
        LocationTracker.getInstance(app).setLocationCallback(reported::add);

        // 2 km away: 30 s after the last accepted fix is too fast (and not reported), 60 s is not
        fix("23.148", "113.26", "广园西路", "2号");
        // Advancing the looper by 30 s lets the tracker take the next fix.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(23.13, LocationTracker.getInstance(app).getLastAddress().getLatitude(), 1e-9);
        assertTrue(reported.isEmpty());
        // This second 30 s brings the gap since the last accepted fix to 60 s, and the new fix is
        // accepted.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(23.148, LocationTracker.getInstance(app).getLastAddress().getLatitude(), 1e-9);
        assertEquals(1, reported.size());
        assertEquals("广园西路2号", reported.get(0).getAddress());

        // a new tracker, as after a restart, starts from the address kept
        Field instance = LocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Reflection clears the static instance field so that getInstance builds a new tracker,
        // much as it would after a restart.
        instance.set(null, null);
        Address kept = LocationTracker.getInstance(app).getLastAddress();
        assertEquals("广园西路2号", kept.getAddress());
        // The kept address carries its longitude as well as the address text.
        assertEquals(113.26, kept.getLongitude(), 1e-9);
    }

    @Test
    public void locationServiceTakesFixesOnlyWithThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is turned off before the service starts, so that the first fix taken would
        // need the wake lock.
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission no fix is taken, so no wake lock has been created.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // the next fix, taken with the screen off, takes the wake lock and keeps it for the polling
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Advancing 30 s lets the service's next poll take a fix, now that the permission is held.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // a fix with the screen on frees it, as does the service's end
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(true);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(lock.isHeld());
        shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(lock.isHeld());
        service.destroy();
        // Destroying the service releases the lock even though the screen is still off.
        assertFalse(lock.isHeld());
    }
}
