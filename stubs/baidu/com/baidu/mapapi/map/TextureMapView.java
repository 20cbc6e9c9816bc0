// Plain stand-in for the Baidu map SDK's TextureMapView, not the SDK: a plain view with no map
// tiles that draws its markers' icons around the status centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap(this);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Releases the map, as the SDK's does when its activity is destroyed: the markers go.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLoaded();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        // 256 px for the whole 360° at zoom 0, doubling with each level.
        double pxPerDegree = status == null ? 0 : 256 * Math.pow(2, status.zoom) / 360;
        for (Marker marker : map.getMarkers()) {
            if (!marker.isVisible() || marker.getIcon() == null) {
                continue;
            }
            double x = getWidth() / 2.0;
            double y = getHeight() / 2.0;
            if (status != null && status.target != null) {
                x += (marker.getPosition().longitude - status.target.longitude) * pxPerDegree;
                y -= (marker.getPosition().latitude - status.target.latitude) * pxPerDegree;
            }
            // The icon's bottom centre sits on the point.
            canvas.drawBitmap(marker.getIcon(), (float) x - marker.getIcon().getWidth() / 2f,
                    (float) y - marker.getIcon().getHeight(), null);
        }
    }
}
