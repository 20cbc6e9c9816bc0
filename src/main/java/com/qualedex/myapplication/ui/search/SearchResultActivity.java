/*
 * Shows product search results for a keyword and an optional merchant id taken from the launching
 * intent, with a category tab bar and a filter bar above the list. Tab picks, filter picks and
 * edits to the search text all change shared fields (keyword, sortBy and the filters map) and then
 * call refreshData. loadProducts reads those fields to build each ProductSearchRequest and passes
 * the returned page to setData. Categories come from the data manager's cache, or are fetched and
 * cached first, and the first product load waits until the tab bar has been filled.
 */
package com.qualedex.myapplication.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.ProductSearchRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseListActivity<Product> implements
		View.OnClickListener {

	/**
	 * Kept as ProductAdapter2 so that preview mode and follow-state redraws can reach it;
	 * createAdapter assigns it.
	 */
	private ProductAdapter2 adapter;
	private TabOptionToolbar tabToolbar;
	private ProductListFilterToolbar filterToolbar;
	/**
	 * Cached category list whose order matches the tabs after the leading "all" tab, so tab
	 * position p stands for categories.get(p - 1); it stays null until the categories are known.
	 */
	private List<ProductCategory> categories;

	private ActionBarEditTextLayout searchBar;
	
	private String sortBy;// 排序
	private String categoryId;
	private String keyword;
	private String merchantId;
	/**
	 * Holds only the keys "category_id", "district" and "prop"; a missing key means that filter is
	 * off, and loadProducts then passes null for it.
	 */
	private Map<String, String> filters = new HashMap<String, String>();

	// 状态改变监听器
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("com.lgmsahre.k3.state_changed")) {
				reloadData();
				
			} else if (action
					.equals("com.lgmsahre.k3.product_follow_state_changed")) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (stateReceiver != null) {
			// Nulling the field after unregistering means a second onDestroy skips the unregister
			// call.
			unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the "none" animation both here and in finish makes the screen open and close
        // without a transition.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

	@Override
	protected void initView() {
		// The keyword and merchant id are read once here; later edits to the search bar overwrite
		// keyword, but merchantId stays fixed for the life of the screen.
		keyword = getIntent().getStringExtra("p_keyword");
		merchantId = getIntent().getStringExtra("p_merchant_id");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(stateReceiver, filter);
	}

	@Override
	protected void initListener() {
		searchBar = new ActionBarEditTextLayout(this);
		searchBar.setLeftImageAndListener(R.drawable.actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		searchBar.setRightButtonAndListener("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Pre-fills the bar with the keyword read from the intent.
		searchBar.setEditText(keyword);
		searchBar.setKeywordChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change starts a new search from the first page; if the text becomes
				// empty, the screen closes instead of searching for nothing.
				keyword = s.toString();
				if (TextUtils.isEmpty(keyword)) {
					finish();
				} else {
					refreshData();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setCustomView(searchBar);
	}


	@Override
	protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
		super.onHeaderContainerReady(headerContainerLayout);

		// category tab toolbar
		tabToolbar = new TabOptionToolbar(this);
		tabToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnSelectedClickListener() {
			@Override
			public void onTabSelected(int position) {
				// Ignores taps until categories are loaded, because the mapping from position to
				// category needs the list.
				if (categories == null) {
					return;
				}
				// Position 0 is the "all" tab, so it removes the category filter; for example,
				// position 3 selects categories.get(2).
				if (position > 0) {
					filters.put("category_id", categories.get(position - 1).getId());
				} else {
					filters.remove("category_id");
				}
				refreshData();
			}
		});

		// filter toolbar
		filterToolbar = new ProductListFilterToolbar(this);
		filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());
		filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.FilterSelectionListener() {
			@Override
			public void onFilterSelected(int index, KeyValue item) {
				// The index picks which filter the item applies to: 1 sets district, 2 sets the
				// sort order and 3 sets prop.
				switch (index) {
					case 1:
						if (item == null || TextUtils.isEmpty(item.getKey())) {
							filters.remove("district");
						} else {
							// The district value joins key and name with a colon, for example key
							// "12" and name "North" give "12:North".
							filters.put("district", item.getKey() + ":" + item.getName());
						}
						break;
					case 2:
						sortBy = item.getKey();
						break;
					case 3:
						filters.put("prop", item.getKey());
						break;
					default:
						break;
				}
				refreshData();
			}
			@Override
			public void onPreviewModeChanged(boolean previewMode) {
				// Preview mode shows a one-column vertical list; otherwise the two-column grid
				// from onRecyclerViewReady is restored.
				if (previewMode) {
					getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
				} else {
					getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
				}
				// Clearing the recycled pool and the child views stops view holders built for the
				// previous layout from being reused under the new one.
				getRecyclerView().getRecycledViewPool().clear();
				getRecyclerView().removeAllViews();
				getRecyclerView().removeAllViewsInLayout();
				adapter.setPreview(previewMode);
				adapter.notifyDataSetChanged();
			}
		});

		headerContainerLayout.addView(tabToolbar);
		headerContainerLayout.addView(filterToolbar);
	}

	@Override
	protected void onRecyclerViewReady(XRecyclerView recyclerView) {
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
	}

	@Override
	protected ContextAdapter createAdapter() {
		adapter = new ProductAdapter2(this);
		return adapter;
	}

	@Override
	protected void requestData() {
		loadProducts();
	}

	@Override
	protected void loadPage(int pageIndex) {
		loadProducts();
	}

	@Override
	protected void initPresenter() {
		refreshCategoryToolbar();
	}

	/**
	 * 刷新分类条目
	 */
	private void refreshCategoryToolbar() {
		// Reads the cached categories; on the first run this may be null, and fetchCategories then
		// fills the cache and calls back into this method.
		categories = K3Application.getInstance().getDataManager().getCategories();
		if (categories != null) {
			int selected = 0;
			int size = categories.size();
			List<String> tabs = new ArrayList<String>();
			tabs.add("全部");
			for (int i = 0; i < size; i++) {
				ProductCategory category = categories.get(i);
				// Tabs are built as "all" plus one display name per category, so the tab list is
				// one longer than categories.
				tabs.add(category.getDisplay_name());
				if (!TextUtils.isEmpty(categoryId)
						&& categoryId.equals(category.getId())) {
					// i + 1 skips over the "all" tab; if categoryId is empty or matches nothing,
					// the "all" tab stays selected.
					selected = i + 1;
				}
			}
			tabToolbar.setSelected(selected);
			tabToolbar.setStrings(tabs);

			// 第一次进入产品，首先加载产品数据
			reloadData();

		} else {
			// If the fetch fails, only an error is shown, and neither the tabs nor the products
			// are loaded.
			fetchCategories();
		}
	}

	/**
	 * 获取产品分类
	 */
	private void fetchCategories() {
		ProductCategoryListRequest task = new ProductCategoryListRequest();
		task.setCallback(new ApiCallback<Group<ProductCategory>>() {

			@Override
			public void onError(int errorCode, String message) {
				showError(message);
			}

			@Override
			public void onSuccess(Group<ProductCategory> categoryGroup) {
				// 更新缓存分类
				K3Application.getInstance().getDataManager()
						.saveCategories(categoryGroup.getList());

				// The second pass finds the list it just saved in the cache, fills the tabs and
				// starts the product load.
				refreshCategoryToolbar();
			}
		});
		task.execute(this);
	}

	/**
	 * 加载产品列表
	 */
	private void loadProducts() {
		// This local shadows the categoryId field; the request takes the category from the tab
		// filter, not from the field.
		String categoryId = filters.get("category_id");
		String prop = filters.get("prop");
		String district = filters.get("district");
		// getPageIndex comes from the base list class, so requestData and loadPage both go through
		// here and differ only in the page index the base class holds at that moment.
		ProductSearchRequest task = new ProductSearchRequest(getPageIndex(), merchantId, keyword, sortBy, categoryId, prop, district);
		task.setCallback(new ApiCallback<Group<Product>>() {

			@Override
			public void onError(int errorCode, String message) {
				showError(message);
			}

			@Override
			public void onSuccess(Group<Product> productGroup) {
				// The total size lets the base list decide whether more pages remain.
				setData(productGroup.getList(), productGroup.getTotalSize());
			}
		});
		task.execute(this);
	}

	/**
	 * 收藏或取消收藏产品
	 */
	private void toggleFollow(final Product product) {
		// The state is fixed before the request is sent: -1 unfollows a followed product and 1
		// follows one that isn't followed yet.
		final int state = product.isFollow() ? -1 : 1;
		ProductStateRequest task = new ProductStateRequest(product.getId(),
				state);
		task.setCallback(new ApiCallback<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			public void onError(int errorCode, String message) {
				showToast(message);
			}

			@Override
			public void onSuccess(String response) {
				// isFollow still holds the value from before the request, so this branch flips it
				// and shows the matching message.
				if (product.isFollow()) {
					showToast("取消成功");
					product.setFollow(false);
				} else {
					showToast("收藏成功");
					product.setFollow(true);
				}
				getAdapter().notifyDataSetChanged();
				// Passes the same state value on, together with the product id.
				Navigator.updateProductFollowState(activity, product.getId(), state);
			}
		});
		task.execute(SearchResultActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 产品列表子项Item收藏按钮点击事件
	 */
	@Override
	public void onChildClick(View view, int position) {
		// Following needs a signed-in user; otherwise the tap opens the login screen and changes
		// nothing.
		if (K3Application.getInstance().getUserManager().isLoggedIn()) {
			Product product = getAdapter().getItem(position);
			toggleFollow(product);
		} else {
			Navigator.startLoginActivity(activity);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		Product product = getAdapter().getItem(position);
		Navigator.startProductDetail(activity, product.getId());
	}
}
