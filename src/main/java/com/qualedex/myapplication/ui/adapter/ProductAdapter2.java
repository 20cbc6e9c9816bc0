/*
 * Binds products into one of two row layouts chosen by previewMode, each rooted at a custom view
 * that draws the product through setData. Before drawing, convert overrides the product's follow
 * flag with the user manager's state for its id when that state is nonzero. Set the mode before
 * rows are inflated, because convert casts the row root to the view class of the current mode.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.view.ProductItemSpeedDetailView;
import com.qualedex.myapplication.view.ProductItemView;

public class ProductAdapter2 extends ContextAdapter<Product> {

    private boolean previewMode;

    public ProductAdapter2(Context context) {
        super(context);
    }

    public void setPreview(boolean enable) {
        this.previewMode = enable;
    }

    @Override
    protected int getItemLayoutId() {
        return previewMode ? R.layout.adapter_product_speed_detail_item : R.layout.adapter_product_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Product item) {
        // 非0状态覆盖商品自带的关注标记，1为已关注
        int followState = K3Application.getInstance().getUserManager().getState(item.getId());
        // For example state 1 sets follow to true and state 2 sets it to false, while state 0
        // keeps the flag from the product data; the item itself is changed.
        if (followState != 0) {
            item.setFollow(followState == 1);
        }

        if (previewMode) {
            ProductItemSpeedDetailView convertView = (ProductItemSpeedDetailView) holder.getItemView();
            convertView.setData(item);
        } else {
            ProductItemView convertView = (ProductItemView) holder.getItemView();
            convertView.setData(item);
        }
        holder.setOnClickListener(R.id.tv_follow, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
