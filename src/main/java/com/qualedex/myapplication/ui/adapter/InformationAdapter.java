/*
 * Binds an Information row: picture, title, excerpt, creation time and labelled category. No click
 * listeners are attached, unlike the other adapters here.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class InformationAdapter extends ContextAdapter<Information> {

    public InformationAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_information_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Information t) {
        ImageView iv_img = holder.findView(R.id.iv_img);
        // Loads with the adapter's context and shows global_default until the picture arrives. No
        // error drawable is set.
        Glide.with(context).load(t.getPicture())
                .fitCenter()
                .centerCrop()
                .placeholder(R.drawable.global_default)
                .into(iv_img);
        holder.setText(R.id.tv_title, t.getTitle());
        holder.setText(R.id.tv_content, t.getArticle_cut());
        holder.setText(R.id.tv_date, t.getCreate_time());
        holder.setText(R.id.tv_type, "分类：" + t.getCategory());
    }
}
