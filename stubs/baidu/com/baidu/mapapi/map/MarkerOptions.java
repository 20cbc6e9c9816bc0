// Plain stand-in for the Baidu map SDK's MarkerOptions, not the SDK: what a marker is built from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

    LatLng position;
    Bitmap icon;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        // The stand-in map takes no touch, so markers are never dragged.
        return this;
    }
}
