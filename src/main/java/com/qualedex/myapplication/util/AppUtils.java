/*
 * Static helpers for the filter and contact screens. One group joins key/value pairs into a
 * "key:value||key:value" query string. Another turns a FilterMenu into KeyValue or KeyValueGroup
 * lists for the filter UI, adding an "all" entry with an empty key where needed. The rest check
 * for installed packages and open QQ, Taobao or the app-market page.
 */
package com.qualedex.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qualedex.component.util.ToastUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.DistrictKeyValue;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.FilterMenuKey;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.model.PropsKeyValue;
import com.qualedex.myapplication.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUtils {

	/**
	 * 构建where语句
	 * 
	 * @param map
	 * @return
	 */
	public static String buildWhereClause(Map<String, String> map) {
		// Starts as null so the first appended condition gets no leading separator. A null map
		// returns "", but an empty map or one without any usable pairs returns null.
		String where = null;
		if (map == null) {
			where = "";
		} else {
			Set<String> keys = map.keySet();
			// The order follows the map's key iteration; for example, a LinkedHashMap of city=5
			// and type=2 yields "city:5||type:2".
			for (String key : keys) {
				where = AppUtils.appendCondition(where, key, map.get(key));
			}
		}
		return where;
	}
	
	/**
	 * 查询条件
	 *
	 */
	public static String appendCondition(String origin, String key, String value) {
		String where = origin;
		// A pair with an empty key or value is skipped and the origin is returned unchanged, which
		// may be null.
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			if(TextUtils.isEmpty(where)) {
				where = key.concat(":").concat(value);
			}else {
				where = where.concat("||").concat(key).concat(":").concat(value);
			}
		}
		return where;
	}
	
	/**
	 * 地区信息
	 * 
	 */
	public static List<KeyValueGroup> buildDistrictGroups(FilterMenu filterMenu) {
		// Needs a non-null district bean, item list and subrange lists, because none of them is
		// checked for null here.
		FilterMenu.DistrictBean districtKey = filterMenu.getDistrict();
		List<DistrictKeyValue> districtItems = districtKey.getItems();
		List<KeyValueGroup> districts = new ArrayList<KeyValueGroup>();
		// The leading group has an empty key and no sub-list; it stands for no district filter.
		districts.add(new KeyValueGroup("", "全部区域"));
		int count = districtItems.size();
		for (int i = 0; i < count; i++) {
			DistrictKeyValue districtKeyValue = districtItems.get(i);
			List<KeyValue> sub = new ArrayList<KeyValue>();
			List<String> subrange = districtKeyValue.getSubrange();
			for (int j = 0; j < subrange.size(); j++) {
				// Each child uses its parent's district id as the key and the subrange name as the
				// value; for example, id "3" with ["A","B"] gives ("3","A") and ("3","B").
				sub.add(new KeyValue(districtKeyValue.getId(), subrange.get(j)));
			}
			KeyValueGroup group = new KeyValueGroup();
			group.setKey(districtKeyValue.getId());
			group.setName(districtKeyValue.getDistrict());
			group.setList(sub);
			districts.add(group);
		}
		return districts;
	}
	
	/**
	 * 商铺排序
	 * 
	 * @param filterMenu
	 * @return
	 */
	public static List<KeyValue> getSortItems(FilterMenu filterMenu) {
		FilterMenuKey sort = filterMenu.getSort();
		return sort.getItems();
	}
	
	/**
	 * 商户type
	 * 
	 * @param filterMenu
	 * @return
	 */
	public static List<KeyValue> getSupplierTypeItems(FilterMenu filterMenu) {
		FilterMenuKey supplierType = filterMenu.getSupplier_type();
		return supplierType.getItems();
	}

	/**
	 * 商品状态
	 * 
	 * @return
	 */
	public static List<KeyValue> getStatusItems() {
		// A fixed list that does not depend on the filter menu; the keys run from "0" to "3".
		List<KeyValue> items = new ArrayList<KeyValue>();
		items.add(new KeyValue("0", "全部"));
		items.add(new KeyValue("1", "已删除"));
		items.add(new KeyValue("2", "已下架"));
		items.add(new KeyValue("3", "已上架"));
		return items;
	}
	
	/**
	 * 价格范围
	 * 
	 * @param filterMenu
	 * @return
	 */
	public static List<KeyValue> getPriceRangeItems(FilterMenu filterMenu) {
		FilterMenuKey priceRange = filterMenu.getPrice_range();
		// Copies the list so that inserting the placeholder at index 0 does not change the menu's
		// own item list.
		List<KeyValue> items = new ArrayList<KeyValue>(priceRange.getItems());
		items.add(0, new KeyValue("", "全部价格"));
		return items;
	}
	
	/**
	 * 商品分类
	 * 
	 * @param filterMenu
	 * @return
	 */
	public static List<KeyValue> getCategoryItems(FilterMenu filterMenu) {
		FilterMenuKey category = filterMenu.getCategory();
		List<KeyValue> items = new ArrayList<KeyValue>(category.getItems());
		items.add(0, new KeyValue("", "全部分类"));
		return items;
	}
	
	/**
	 * 分类属性
	 * 
	 * @param filterMenu
	 * @return
	 */
	public static List<KeyValueGroup> buildPropsGroups(FilterMenu filterMenu) {
		FilterMenu.PropsBean propsKey = filterMenu.getProps();
		List<KeyValueGroup> props = new ArrayList<KeyValueGroup>();
		// A missing props bean or item list gives an empty list rather than an error.
		if(propsKey != null) {
			List<PropsKeyValue> propsItems = propsKey.getItems();
			if(propsItems != null) {
				int count = propsItems.size();
				for (int i = 0; i < count; i++) {
					PropsKeyValue propsKeyValue = propsItems.get(i);
					List<KeyValue> sub = propsKeyValue.getSubitems();
					KeyValueGroup group = new KeyValueGroup();
					// The prop name serves as both the key and the label; the sub-items are used
					// as given.
					group.setKey(propsKeyValue.getName());
					group.setName(propsKeyValue.getName());
					group.setList(sub);
					props.add(group);
				}
			}
		}
		return props;
	}
	
	/**
	 * 调起QQ应用
	 * 
	 * @param context
	 * @param qq
	 */
	public static void openQq(Context context, String qq) {
		if (TextUtils.isEmpty(qq)) {
			ToastUtils.show(context, "qq号码为空");
		} else {
			// If QQ is installed, it opens a chat through the mqqwpa scheme with the number
			// appended; otherwise a dialog shows the number.
			if (AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				DialogHelper.createDialogWithResTitle(context, R.string.app_name, "未安装QQ应用，无法启动聊天。QQ:" + qq, R.string.ensure, null).show();
			}
		}
	}
	
	/**
	 * 调起淘宝应用
	 * 
	 * @param context
	 * @param url
	 */
	public static void openTaobao(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			ToastUtils.show(context, "url地址为空");
		} else {
			if (AppUtils.isPackageInstalled(context, "com.taobao.taobao")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// An explicit component sends the URL straight to Taobao's detail activity instead
				// of letting the system choose a handler.
				intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
				context.startActivity(intent);
			} else {
				DialogHelper.createDialogWithResTitle(context, R.string.app_name, "未安装淘宝应用，请先下载安装！", R.string.ensure, null).show();
			}
		}
	}
	

	/**
	 * 判断是否安装微信应用程序
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isWeChatInstalled(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		// Does the same scan as isPackageInstalled with the fixed name "com.tencent.mm".
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String packageName = pinfo.get(i).packageName;
				if (packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断应用是否已经安装
	 * 
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName) {
		PackageManager manager = ctx.getPackageManager();
		// Scans every installed package linearly; flag 0 asks only for basic package info.
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String installed = pinfo.get(i).packageName;
				if (installed.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	// 打开应用市场应用页面
	public static void openMarket(Context context) {
		// Any failure to start the activity, such as having no market app, is only logged, and the
		// user sees nothing.
		try {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
