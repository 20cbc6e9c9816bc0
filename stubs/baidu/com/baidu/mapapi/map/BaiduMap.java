// Plain stand-in for the Baidu map SDK's BaiduMap, not the SDK: keeps the markers and the status
// of a stand-in TextureMapView, which draws them.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus mapStatus;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /**
     * Called by the view on its first layout; the callback runs once.
     */
    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void animateMapStatus(MapStatus status) {
        mapStatus = status;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
