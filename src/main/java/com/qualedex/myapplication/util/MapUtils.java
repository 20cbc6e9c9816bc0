/*
 * Helpers around Baidu Maps. They build an intent URI that starts route planning in the Baidu Map
 * app, draw a single custom-view marker and animate the camera to it, and parse and check
 * coordinates. MapMarker carries the position, icon resource, title and index for showMarker. The
 * index is stored in the marker's extra bundle under "index" so code that receives the marker can
 * read it back.
 */
package com.qualedex.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.qualedex.myapplication.R;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 地图工具类
 * 
 */
public class MapUtils {

	/**
	 * 调起百度地图
	 * 
	 * @param context
	 * @param start
	 * @param startName
	 * @param end
	 * @param endName
	 * @param type
	 */
	public static void openRouteInBaiduMap(Context context, LatLng start, String startName, LatLng end,
			String endName, String type) {
		// determine whether the Baidu Map APP is installed.
		if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
			Toast.makeText(context, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG).show();
		} else if (start == null && TextUtils.isEmpty(startName)) {
			// A start needs either coordinates or a name; the same rule applies to the end below.
			Toast.makeText(context, "路径规划起始地为空！", Toast.LENGTH_LONG).show();
		} else if (end == null && TextUtils.isEmpty(endName)) {
			Toast.makeText(context, "路径规划目的地为空！", Toast.LENGTH_LONG).show();
		} else {
			// Each end is written as "latlng:lat,lng", "name:x" or both joined by "|"; for
			// example, start (30.5,114.3) named Home gives origin=latlng:30.5,114.3|name:Home.
			StringBuffer uri = new StringBuffer("intent://map/direction?origin=");
			if (start != null) {
				uri.append("latlng:").append(start.latitude).append(",").append(start.longitude);
			}
			if(!TextUtils.isEmpty(startName) && start != null) {
				uri.append("|");
			}
			if(!TextUtils.isEmpty(startName)) {
				uri.append("name:").append(startName);
			}
			uri.append("&destination=");
			if (end != null) {
				uri.append("latlng:").append(end.latitude).append(",").append(end.longitude);
			}
			if(!TextUtils.isEmpty(endName) && end != null) {
				uri.append("|");
			}
			if(!TextUtils.isEmpty(endName)) {
				uri.append("name:").append(endName);
			}
			// The mode is appended as given. The "#Intent;...;end" tail is Android intent-URI
			// syntax, which parseUri turns into an intent with scheme bdapp restricted to the
			// Baidu Map package.
			uri.append("&mode=").append(type).append("&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			Intent i;
			try {
				i = Intent.parseUri(uri.toString(), 0);
				if(i == null) {
					return;
				}
				// Checking that the intent resolves first avoids an ActivityNotFoundException and
				// shows a message instead.
				if (MapUtils.isIntentResolvable(context, i)) {
					context.startActivity(i);
				} else {
					Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG).show();
				}
			} catch (URISyntaxException e) {
				// A malformed URI is only logged and nothing is shown to the user.
				e.printStackTrace();
			}
		}
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
		// startActivity uses.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	public static void showMarker(Context context, BaiduMap baiduMap, MapMarker marker, boolean clear) {
		// The marker and its position must be non-null. Positions that fail isValidLatLng are
		// skipped silently, and clear=true removes every existing overlay first.
		if(baiduMap != null && MapUtils.isValidLatLng(marker.getPosition())) {
			if(clear) {
				baiduMap.clear();
			}
			Marker overlay = (Marker) baiduMap.addOverlay(MapUtils.createMarkerOptions(context, marker.getPosition(), marker.getIcon(), marker.getTitle()));
			Bundle bd = new Bundle();
			// Stores the marker index so that a marker click can be mapped back to its source
			// item.
			bd.putInt("index", marker.getIndex());
	        overlay.setExtraInfo(bd);
			
			// Centres the map on the marker at zoom level 16.
			MapStatus ms = new MapStatus.Builder().target(marker.getPosition()).zoom(16).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		}
	}
	
	public static MarkerOptions createMarkerOptions(Context context, LatLng latLng, int iconId, String title) {
		View markerView = createMarkerView(context, iconId, title);
		return new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView))
				.visible(true).draggable(false);
	}
	
	public static View createMarkerView(Context context, int iconId, String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
		View layout_title = view.findViewById(R.id.layout_title);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(iconId);
		// The title area is hidden when there is no title, so only the icon is drawn.
		if(!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
			layout_title.setVisibility(View.VISIBLE);
		}else {
			layout_title.setVisibility(View.GONE);
		}
		return view;
	}

	public static LatLng parseLatLng(String latitude, String longitude) {
		LatLng latlng = null;
		try {
			// A non-numeric string raises NumberFormatException, which is caught, and null is
			// returned.
			double lat = Double.valueOf(latitude);
			double lng = Double.valueOf(longitude);
			latlng = new LatLng(lat, lng);
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
		}
		return latlng;
	}

	public static boolean isValidLatLng(LatLng latlng) {
		// Both coordinates must be strictly positive, so (0,0), zero and negative values are
		// treated as invalid.
		return latlng.latitude > 0 && latlng.longitude > 0;
	}

	/**
	 * 地图标记
	 * 
	 */
	public static class MapMarker implements Serializable {

		private LatLng position;
		private int icon;
		/**
		 * Neither the constructor nor a setter assigns it, so new instances report index 0.
		 */
		private int index;
		private String title;

		public MapMarker(LatLng position, int icon, String title) {
			this.position = position;
			this.icon = icon;
			this.title = title;
		}

		public LatLng getPosition() {
			return position;
		}

		public int getIcon() {
			return icon;
		}

		public String getTitle() {
			return title;
		}
		
		public int getIndex() {
			return index;
		}
	}
}
