/*
 * Shows a merchant on a Baidu map as a marker, with its name and address, and offers a driving
 * route to it. The merchant comes from the intent in initView, and the map-loaded callback, the
 * text views and the route button all read it. Location tracking starts in onStart once the
 * fine-location check passes, or in onActivityResult when the permission screen returns with
 * request code 200. It stops in onDestroy. Tapping the location button opens an action sheet whose
 * single item passes the last tracked address and the merchant's coordinates to
 * MapUtils.openRouteInBaiduMap.
 */
package com.qualedex.myapplication.ui.merchant;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Address;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.navigation.LocationTracker;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;
import com.qualedex.myapplication.util.MapUtils;

public class MerchantMapRouteActivity extends BaseActivity {

    private LocationTracker locationTracker;
    private TextureMapView mapView;
    private BaiduMap baiduMap;

    private TextView locationButton;
    private TextView merchantNameView;
    private TextView merchantAddressView;
    private Merchant merchant;

    @Override
    protected void initView() {
        // The tracker is obtained before onStart starts it and before onDestroy stops it, so
        // both rely on this assignment.
        locationTracker = LocationTracker.getInstance(this);
        // The merchant must arrive as a Serializable extra under "merchant", because the marker,
        // the route end point and both text views read from it.
        merchant = (Merchant) getIntent().getSerializableExtra("merchant");
    }

    @Override
    protected void initListener() {
        setTitleBar("导航");

    }

    @Override
    protected void initData() {
        // The layout is set here, so every findViewById call in this file has to come after this
        // line or it would find no view.
        setContentView(R.layout.activity_merchant_map_route);
        mapView = (TextureMapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        // The marker is placed only after the map reports that it has loaded, using the merchant's
        // latitude and longitude as parsed by MapUtils.parseLatLng.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                LatLng latLng = MapUtils.parseLatLng(merchant.getLatitude(), merchant.getLongitude());
                // The marker uses the icon_location drawable and an empty title.
                MapUtils.showMarker(activity, baiduMap, new MapUtils.MapMarker(latLng, R.drawable.icon_location, ""), false);
            }
        });
        locationButton = (TextView) findViewById(R.id.btn_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
                actionSheetDialog.addItem("用百度导航", ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The last address is read when the item is tapped, so the start point is
                        // whatever fix the tracker last produced rather than a value this screen
                        // keeps.
                        Address locationInfo = locationTracker.getLastAddress();
                        // With no fix yet, a placeholder Address with latitude 0, longitude 0 and
                        // empty address text is built, so the route call still gets a start point.
                        if (locationInfo == null) {
                            locationInfo = new Address();
                            locationInfo.setLatitude(0);
                            locationInfo.setLongitude(0);
                            locationInfo.setAddress("");
                        }
                        LatLng sLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                        LatLng eLatLng = MapUtils.parseLatLng(merchant.getLatitude(), merchant.getLongitude());
                        // The last argument asks for a driving route, and the start and end names
                        // are the device's address text and the merchant's address.
                        MapUtils.openRouteInBaiduMap(activity,
                                sLatLng,
                                locationInfo.getAddress(),
                                eLatLng,
                                merchant.getAddress(),
                                "driving");
                    }
                });
                actionSheetDialog.show();
            }
        });
        merchantNameView = (TextView) findViewById(R.id.tv_merchant_name);
        merchantAddressView = (TextView) findViewById(R.id.tv_merchant_address);
        merchantNameView.setText(merchant.getTitle());
        merchantAddressView.setText(merchant.getAddress());
    }

    @Override
    protected void initPresenter() {
        // Location updates begin once the permission is held (onStart, onActivityResult) and end
        // in onDestroy. The callback below ignores updates, so the route reads getLastAddress()
        // only when it is tapped.
        locationTracker.setLocationCallback(new LocationTracker.LocationCallback() {
            @Override
            public void onAddressChanged(Address address) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Request code 200 is the same code onActivityResult matches on. The only difference
        // between the two checks is true here and false there.
        if (PermissionsActivity.checkAndRequest(this, true, 200, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationTracker.startLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 are handled. When the check now passes, location
        // starts at once instead of waiting for the next onStart.
        if (requestCode == 200 && PermissionsActivity.checkAndRequest(this, false, 200, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationTracker.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's map.
        mapView.onDestroy();
        // The tracker is stopped before the field is cleared, and after this the field is null, so
        // no code in this activity may use it once it is destroyed.
        locationTracker.stopLocation();
        locationTracker = null;
    }
}
