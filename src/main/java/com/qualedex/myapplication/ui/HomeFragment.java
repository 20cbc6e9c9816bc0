/*
 * Builds the home screen as a two-column product grid whose scrolling header holds a search bar,
 * an advertisement banner, a grid of function and category shortcuts, a recommend block and a
 * hot-keyword cloud. initData starts the banner and keyword requests and calls reloadData, while
 * product pages are fetched by loadProducts through requestData and loadPage. On page 1,
 * loadProducts splits the first eight products off into the recommend block and passes the rest to
 * setData. Following a product goes through followProduct, which requires login, and then
 * toggleFollow, which flips the local flag only after the server confirms. A broadcast receiver
 * registered in initState and removed in onDestroy reloads the list or redraws follow marks when
 * the matching actions arrive.
 */
package com.qualedex.myapplication.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.AdvertisementListRequest;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.HotKeywordsRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.ui.daifa.DaifaActivity;
import com.qualedex.myapplication.ui.express.ExpressListActivity;
import com.qualedex.myapplication.ui.information.InformationActivity;
import com.qualedex.myapplication.ui.photography.PhotographyActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.ui.scan.CaptureActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.ProductRecommendLayout;
import com.qualedex.myapplication.view.TagCloudView;
import com.qualedex.myapplication.view.TagGridView;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Header views are created once in onRecyclerViewReady and kept in fields, so the request
 * callbacks and the receiver can update them later without rebuilding the header.
 */
public class HomeFragment extends BaseListFragment<Product> {

    private TagGridView tagGridView;

    private TagCloudView tagCloudView;

    private ImageViewFlow bannerFlow;

    private ProductRecommendLayout recommendLayout;

    private ProductAdapter2 adapter;

    /**
     * Holds the last non-null banner response and is null until one arrives. The banner click uses
     * it by position, so it must stay in the same order as the image URLs given to bannerFlow.
     */
    private List<Advertisement> advertisements;

    // 推荐区从第1页取走的商品数，每页都从总数中扣除
    private int recommendCount;

    /**
     * Handles two actions. A general state change reloads the whole list through refreshData. A
     * follow change only rebinds the recommend block and the grid from the product objects already
     * held, with no network call.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "com.lgmsahre.k3.state_changed":
                        refreshData();
                        break;

                    case "com.lgmsahre.k3.product_follow_state_changed":
                        recommendLayout.rebindAll();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    @Override
    protected void initState() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        intentFilter.addAction("com.lgmsahre.k3.state_changed");
        // The receiver is registered on the hosting activity, so onDestroy must unregister it from
        // that same activity.
        getActivity().registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver != null) {
            getActivity().unregisterReceiver(stateReceiver);
            // Clearing the field means a later onDestroy pass skips unregistering. Android throws
            // if a receiver that is no longer registered is unregistered.
            stateReceiver = null;
        }
    }

    @Override
    protected ContextAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, because the follow-change broadcast
        // calls notifyDataSetChanged on it directly.
        adapter = new ProductAdapter2(getActivity());
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        // 搜索栏
        ActionBarTitleEditTextLayout actionbar = new ActionBarTitleEditTextLayout(getActivity());
        actionbar.setLogo(R.drawable.logo);
        // The edit box takes no focus here. A tap goes to the click listener below, which opens
        // the search screen with an empty query.
        actionbar.setEditFocusable(false);
        actionbar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSearch(getActivity(), "");
            }
        });
        actionbar.setLeftImageAndListener(R.drawable.icon_nav_qrcode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        });
        actionbar.setRightImageAndListener(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startDefaultUrlTask(getActivity());
            }
        });
        headerContainerLayout.addView(actionbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // 轮播广告
        bannerFlow = new ImageViewFlow(getActivity());
        bannerFlow.setAutoScroll(true);
        bannerFlow.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes advertisements directly. This works because
                // loadBanners builds the image list in the same order. An advertisement with an
                // empty URL does nothing.
                if (advertisements != null) {
                    Advertisement advertisement = advertisements.get(position);
                    if (!TextUtils.isEmpty(advertisement.getUrl())) {
                        Navigator.startWebView(getActivity(), advertisement.getUrl());
                    }
                }
            }
        });

        // 功能
        tagGridView = new TagGridView(getActivity());
        tagGridView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        tagGridView.setAdapterToList(buildFunctionTags());
        tagGridView.setOnTagClickListener(new TagGridView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, TagGridView.TagItem item) {
                // Positions 0 to 5 are the six fixed tags that buildFunctionTags adds first, and
                // any higher position is a category tag. Position 6 maps to category index 0 and
                // position 9 to index 3. This relies on getCategories returning the same order as
                // when the tags were built.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), ProductListNewActivity.class));
                        break;

                    case 1:
                        startActivity(new Intent(getActivity(), DaifaActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(getActivity(), PhotographyActivity.class));
                        break;

                    case 3:
                        startActivity(new Intent(getActivity(), ExpressListActivity.class));
                        break;

                    case 4:
                        startActivity(new Intent(getActivity(), InformationActivity.class));
                        break;

                    case 5:
                        // 供求信息
                        CustomUrlRequest task = new CustomUrlRequest();
                        task.setUrl(ApiUrls.URL_SUPPLY_DEMAND);
                        task.openUrl(getActivity());
                        break;

                    default:
                        List<ProductCategory> productCategories = K3Application.getInstance().getDataManager().getCategories();
                        ProductCategory productCategory = productCategories.get(position - 6);
                        Navigator.startProductList(getActivity(), productCategory.getId(), "");
                        break;
                }
            }
        });

        // 关键字
        ViewGroup keywordLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_keyword, null);
        tagCloudView = (TagCloudView) keywordLayout.findViewById(R.id.tag_cloud);
        // The cloud starts with the keywords cached in the data manager, so it shows tags before
        // loadKeywords returns. A successful response then replaces them.
        tagCloudView.setTagsWithColor(K3Application.getInstance().getDataManager().getKeywords(), true);
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                Navigator.startSearch(getActivity(), tagCloudView.getItemAt(position));
            }
        });

        // 推荐商品
        recommendLayout = new ProductRecommendLayout(getActivity());
        // The block stays hidden until loadProducts receives a first page with more than eight
        // products.
        recommendLayout.setVisibility(View.GONE);
        recommendLayout.setOnItemClickListener(new ProductRecommendLayout.ProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                openProduct(product);
            }

            @Override
            public void onFollowClick(Product product) {
                // Passing false marks the tap as coming from the recommend block, so toggleFollow
                // redraws this layout instead of the grid adapter.
                HomeFragment.this.followProduct(product, false);
            }
        });

        // The grid has two columns, and the four header views are added above the product items in
        // the order shown.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(getActivity(), 8));
        recyclerView.addHeaderView(bannerFlow);
        recyclerView.addHeaderView(tagGridView);
        recyclerView.addHeaderView(recommendLayout);
        recyclerView.addHeaderView(keywordLayout);
        // Refreshing happens through refreshData, from the state-change broadcast or refresh(),
        // not through pull-to-refresh.
        recyclerView.setPullRefreshEnable(false);
    }

    @Override
    protected void initData() {
        // The banner and keyword requests run separately from the product list, so their failures
        // only hide or leave their own views and do not stop the grid from loading.
        loadBanners();
        loadKeywords();
        reloadData();
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    /**
     * The first load and every later page both go through loadProducts. It reads the page from
     * getPageIndex, so the page argument is not used here.
     */
    @Override
    protected void loadPage(int page) {
        loadProducts();
    }

    /**
     * Returns the six fixed function tags followed by at most four category tags, so the grid
     * holds six to ten items. With 7 categories, count is 4 and the tags fill positions 0 to 9.
     * With no categories, only the six fixed tags appear.
     */
    private List<TagGridView.TagItem> buildFunctionTags() {
        List<TagGridView.TagItem> taglist = new ArrayList<TagGridView.TagItem>();
        // 首要功能
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_new, "新款"));
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_help_send, "代发商"));
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_photography, "摄影商"));
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_express, "快递"));
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_info, "资讯"));
        taglist.add(new TagGridView.TagItem(R.drawable.icon_func_supply_demand, "供求信息"));

        // 商品分类
        List<ProductCategory> productCategories = K3Application.getInstance().getDataManager().getCategories();
        int count = productCategories.size() > 4 ? 4 : productCategories.size();
        for (int i = 0; i < count; i++) {
            ProductCategory category = productCategories.get(i);
            taglist.add(new TagGridView.TagItem(category.getDisplay_name(), category.getPicture()));
        }
        return taglist;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed and is stopped again in onPause.
        bannerFlow.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerFlow.stopAutoScroll();
        K3Application.getInstance().getUserManager().clearStates();
    }

    public void refresh() {
        refreshData();
    }

    private void loadBanners() {
        AdvertisementListRequest task = new AdvertisementListRequest(1);
        task.setCallback(new ApiCallback<List<Advertisement>>() {
            @Override
            public void onError(int errorCode, String message) {
                bannerFlow.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Advertisement> data) {
                // A request error, a null list and an empty list all hide the banner.
                // advertisements is replaced whenever the data is non-null, even if the list is
                // empty.
                if (data != null) {
                    advertisements = data;
                    List<String> imageUrls = new ArrayList<>();
                    for (int i = 0, count = advertisements.size(); i < count; i++) {
                        imageUrls.add(advertisements.get(i).getPicture());
                    }
                    if (imageUrls.size() > 0) {
                        bannerFlow.setData(imageUrls);
                    } else {
                        bannerFlow.setVisibility(View.GONE);
                    }
                } else {
                    bannerFlow.setVisibility(View.GONE);
                }
            }
        });
        task.execute(this);
    }

    private void loadKeywords() {
        final HotKeywordsRequest task = new HotKeywordsRequest();
        task.setCallback(new ApiCallback<List<String>>() {
            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onSuccess(List<String> data) {
                // Saved keywords become the starting tags the next time the header is built.
                K3Application.getInstance().getDataManager().saveKeywords(data);
                tagCloudView.setTagsWithColor(data, true);
            }
        });
        task.execute(tag);
    }

    private void loadProducts() {
        // 查询数据
        ProductListRequest task = new ProductListRequest(1, getPageIndex(), null, null);
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                List<Product> products = data.getList();
                // Only on page 1 with more than 8 products are the first 8 taken out for the
                // recommend block. For example, 20 items give 8 recommended and 12 in the grid.
                // With 8 or fewer, nothing is removed and the recommend block is hidden.
                if (getPageIndex() == 1) {
                    // Example: with a total size of 50 and a first page of 20, recommendCount
                    // becomes 8, setData gets 12 items and a total of 42. Later pages keep
                    // subtracting 8 until page 1 is loaded again and resets the count.
                    recommendCount = products.size() > 8 ? 8 : 0;
                    // Hiding the block on every first page clears it when a reload returns eight
                    // or fewer products.
                    recommendLayout.setVisibility(View.GONE);
                }
                if (getPageIndex() == 1 && products.size() > 8) {
                    // Each remove(0) shifts the list left, so the four pairs take the original
                    // items 0-1, 2-3, 4-5 and 6-7 in that order.
                    recommendLayout.bindPair1(products.remove(0), products.remove(0));
                    recommendLayout.bindPair2(products.remove(0), products.remove(0));
                    recommendLayout.bindPair3(products.remove(0), products.remove(0));
                    recommendLayout.bindPair4(products.remove(0), products.remove(0));
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                // The page after removal goes to the grid, with the server total reduced by the
                // recommended items.
                setData(products, data.getTotalSize() - recommendCount);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        task.execute(this);
    }

    /**
     * Sends -1 to unfollow or 1 to follow, based on the current flag. The local flag changes only
     * after the server succeeds. inGrid is true for taps on grid items and false for the
     * recommend block, and it picks which view is redrawn.
     */
    private void toggleFollow(final Product productInfo, final boolean inGrid) {
        final int followState;
        // The flag is read before the request is sent, so followState holds the opposite of the
        // current state.
        if (productInfo.isFollow()) {
            followState = -1;
        } else {
            followState = 1;
        }
        ProductStateRequest task = new ProductStateRequest(productInfo.getId(), followState);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // A loading indicator covers the request from start to finish, whether it succeeds
                // or fails.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure only a message is shown. The follow flag and the views stay
                // unchanged.
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // isFollow() still holds the state from before the request, since the flag is
                // flipped only here on success. That matches the followState sent in toggleFollow.
                if (productInfo.isFollow()) {
                    showToast("取消成功");
                    productInfo.setFollow(false);
                } else {
                    showToast("收藏成功");
                    productInfo.setFollow(true);
                }

                if (inGrid) {
                    getAdapter().notifyDataSetChanged();
                } else {
                    recommendLayout.rebindAll();
                }
                // Passes on the same -1 or 1 value that was sent to the server, together with the
                // product id.
                Navigator.updateProductFollowState(getActivity(), productInfo.getId(), followState);
            }
        });
        task.execute(this);
    }

    private void followProduct(Product product, boolean inGrid) {
        K3Application app = K3Application.getInstance();
        // A user who is not logged in goes to the login screen and no follow request is sent.
        if (app.getUserManager().isLoggedIn()) {
            toggleFollow(product, inGrid);
        } else {
            Navigator.startLoginActivity(getActivity());
        }
    }

    private void openProduct(Product product) {
        Navigator.startProductDetail(getActivity(), product.getId());
    }

    @Override
    public void onChildClick(View view, int position) {
        Product product = getAdapter().getItem(position);
        // A child view click on a grid item counts as a follow tap. Passing true sends the redraw
        // to the grid adapter.
        followProduct(product, true);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the grid item itself opens the product detail screen for that product's id.
        Product product = getAdapter().getItem(position);

        openProduct(product);
    }
}
