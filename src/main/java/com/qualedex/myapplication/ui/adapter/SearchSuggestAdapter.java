/*
 * Binds each search suggestion into the adapter_search_suggest_item row by putting its name into
 * one text view; the base adapter supplies the layout from getItemLayoutId.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class SearchSuggestAdapter extends ContextAdapter<Suggest> {

    public SearchSuggestAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_search_suggest_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Suggest item) {
        holder.setText(R.id.tv_content, item.getName());
    }

}
