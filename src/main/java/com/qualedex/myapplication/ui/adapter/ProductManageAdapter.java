/*
 * Binds products into the management list, whose rows draw each product by passing it to setData
 * on the row root view.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.view.ProductItemView;

/**
 * The row layout's root is a ProductItemView, which draws the product; its follow icon reports the
 * row.
 */
public class ProductManageAdapter extends ContextAdapter<Product> {

    public ProductManageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_product_manage_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Product item) {
        ((ProductItemView) holder.getItemView()).setData(item);
        // A new PositionClickListener goes on the follow icon on each bind; what a click does is
        // decided by that nested class of the base adapter.
        holder.setOnClickListener(R.id.tv_follow, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
