/*
 * Displays a product's detail content as one vertical list: an optional HTML text header followed
 * by the product's detail images. A scroll listener watches the first visible row and shows a
 * scroll-to-top button only once the list has moved past the first few positions. The product
 * comes from the fragment arguments in initState, and bindViews reads it to fill the adapter.
 */
package com.qualedex.myapplication.ui.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.ProductImagesAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductDetailImgFragment extends BaseFragment {
    private Product product;
    private ProductImagesAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView scrollTopButton;

    public static ProductDetailImgFragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        ProductDetailImgFragment fragment = new ProductDetailImgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_img;
    }

    @Override
    protected void initState() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the first attached child to find which adapter position is currently at the
                // top of the list.
                View view = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(view);
                // Positions 0 to 2 hide the button and 3 or more show it. When the text header is
                // present it takes position 0, so the button appears once the third image reaches
                // the top.
                if (position < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        adapter = new ProductImagesAdapter(getActivity());
        // The header is added only when there is detail text, so without text the images start at
        // position 0.
        if (!TextUtils.isEmpty(product.getDetail_txt())) {
            TextView textView = new TextView(getActivity());
            textView.setText(Html.fromHtml(product.getDetail_txt()));
            // setPadding takes raw pixels, so the 16 here is pixels, not dp.
            textView.setPadding(16, 0, 16, 0);
            adapter.addHeaderView(textView);
        }
        adapter.replaceData(product.getDetail_images());
        recyclerView.setAdapter(adapter);

        // The button is looked up after the scroll listener is attached, but it is still set
        // before the user can scroll, so the listener always finds it.
        scrollTopButton = (ImageView) findView(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Starts hidden because the list opens at the top.
        scrollTopButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
