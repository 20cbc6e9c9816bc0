/*
 * Caches four filter data sets in memory: the merchant filter menu, the product filter menu, the
 * product categories and the search keywords. Each set is also kept as JSON in preferences. Each
 * getter loads its data lazily in this order: the in-memory field, then the preference string,
 * then the bundled config that ConfigLoader returns for the same key. Each save method replaces
 * the in-memory value and writes it back under that key. A later getter call therefore returns the
 * saved value without parsing it again.
 */
package com.qualedex.myapplication.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qualedex.component.util.ConfigLoader;
import com.qualedex.component.util.PreferenceFactory;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuCache {
	
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static FilterMenuCache instance;
	
	private PreferenceFactory prefs;
	
	private Context context;
	private FilterMenu merchantFilter;
	private FilterMenu productFilter;
	private List<ProductCategory> categories;
	private List<String> keywords;
	
	/**
	 * Only the context passed on the first call is kept; contexts passed on later calls are
	 * ignored.
	 */
	public static FilterMenuCache getInstance(Context context) {
		if (instance == null) {
			instance = new FilterMenuCache(context);
		}
		return instance;
	}
	
	private FilterMenuCache(Context context) {
		this.context = context;
		this.prefs = PreferenceFactory.getInstance(context);
	}
	
	public void saveMerchantFilter(FilterMenu filterMenu) {
		merchantFilter = filterMenu;
		prefs.putString("filter_menu_merchant", JsonUtils.toJson(filterMenu));
	}

	public FilterMenu getMerchantFilter() {
		if (merchantFilter == null) {
			String json = prefs.getString("filter_menu_merchant", "");
			// An empty preference value falls back to the packaged default config for the same
			// key, so a fresh install still gets a menu.
			if(TextUtils.isEmpty(json)) {
				json = ConfigLoader.loadConfig(context, "filter_menu_merchant");
			}
			// If parsing yields null, the field stays null and the next call repeats the whole
			// lookup.
			merchantFilter = JsonUtils.parseObject(json, FilterMenu.class);
		}
		return merchantFilter;
	}

	public void saveProductFilter(FilterMenu filterMenu) {
		productFilter = filterMenu;
		prefs.putString("filter_menu_product", JsonUtils.toJson(filterMenu));
	}

	public FilterMenu getProductFilter() {
		if (productFilter == null) {
			String json = prefs.getString("filter_menu_product", "");
			if(TextUtils.isEmpty(json)) {
				json = ConfigLoader.loadConfig(context,"filter_menu_product");
			}
			productFilter = JsonUtils.parseObject(json, FilterMenu.class);
		}
		return productFilter;
	}

	public void saveCategories(List<ProductCategory> categories) {
		if (this.categories == null) {
			this.categories = new ArrayList<ProductCategory>();
		}
		// Replaces the list's contents in place, so callers that already hold the list from
		// getCategories see the new items.
		this.categories.clear();
		this.categories.addAll(categories);
		prefs.putString("filter_menu_category", JsonUtils.toJson(categories));
	}

	public List<ProductCategory> getCategories() {
		if (categories == null) {
			String json = prefs.getString("filter_menu_category", "");
			if(TextUtils.isEmpty(json)) {
				json = ConfigLoader.loadConfig(context,"filter_menu_category");
			}
			categories = JsonUtils.parseList(json, ProductCategory.class);
		}
		return categories;
	}
	
	public void saveKeywords(List<String> keywords) {
		if (this.keywords == null) {
			this.keywords = new ArrayList<String>();
		}
		// Same in-place replacement as for categories; the caller's list is copied element by
		// element and not kept.
		this.keywords.clear();
		this.keywords.addAll(keywords);
		prefs.putString("filter_menu_keyword", JsonUtils.toJson(keywords));
	}

	public List<String> getKeywords() {
		if (keywords == null) {
			String json = prefs.getString("filter_menu_keyword", "");
			if(TextUtils.isEmpty(json)) {
				json = ConfigLoader.loadConfig(context,"filter_menu_keyword");
			}
			keywords = JsonUtils.parseList(json, String.class);
		}
		return keywords;
	}

}
