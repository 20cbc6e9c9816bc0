/*
 * Binds photography studios into list rows showing logo, title, phone, QQ and address, plus a
 * certification badge. Each row also gets two buttons whose clicks go through the base adapter's
 * PositionClickListener.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.View;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class PhotographyAdapter extends ContextAdapter<Photography> {

    public PhotographyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_photography_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Photography item) {
        holder.setImageUrl(R.id.iv_logo, item.getAvatar(), R.drawable.global_default);
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_phone, "联系电话：" + item.getPhone());
        holder.setText(R.id.tv_qq, "咨询QQ：" + item.getQq());
        holder.setText(R.id.tv_address, "地址：" + item.getAddress());
        View vAuthenticate = holder.findView(R.id.tv_authenticate);
        // Only a certified type of exactly "1" shows the badge; any other value uses GONE, so the
        // badge's space collapses as well.
        if (item.getCertified_type().equals("1")) {
            vAuthenticate.setVisibility(View.VISIBLE);
        } else {
            vAuthenticate.setVisibility(View.GONE);
        }
        // New listener instances are attached on each bind; what a click does is decided by that
        // nested class, not by this adapter.
        holder.setOnClickListener(R.id.btn_product, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_contact, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
