/*
 * Hands all row drawing to FollowProductItemView and only adds a position listener to the cancel
 * text. The layout's root view must be a FollowProductItemView, or the cast throws
 * ClassCastException.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.view.FollowProductItemView;

public class ProductAdapter extends ContextAdapter<Product> {

    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_follow_product_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Product t) {
        FollowProductItemView followProductItemView = (FollowProductItemView) holder.getItemView();
        followProductItemView.setData(t);
        holder.setOnClickListener(R.id.tv_cancel, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
