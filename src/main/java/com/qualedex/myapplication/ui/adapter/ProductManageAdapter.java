package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

/**
 * Supplies only the row layout. convert binds no item data.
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
    }
}
