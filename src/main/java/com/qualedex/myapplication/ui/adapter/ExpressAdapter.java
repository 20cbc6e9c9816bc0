/*
 * Binds an Express row with a logo from its picture URL, the title, and labelled address, phone
 * and hotline lines. It also attaches position listeners to the website and contact buttons.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class ExpressAdapter extends ContextAdapter<Express> {

    public ExpressAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_express_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Express t) {
        holder.setImageUrl(R.id.iv_logo, t.getPicture());
        holder.setText(R.id.tv_name, t.getTitle());
        holder.setText(R.id.tv_address, "收件地址：" + t.getAddress());
        holder.setText(R.id.tv_phone, "收件电话：" + t.getMobile());
        // TextUtils.isEmpty covers both null and "", so a missing hotline shows only the label
        // rather than "null". Address and phone have no such check.
        if (TextUtils.isEmpty(t.getHotline())) {
            holder.setText(R.id.tv_hotline, "总部客服：");
        } else {
            holder.setText(R.id.tv_hotline, "总部客服：" + t.getHotline());
        }
        holder.setOnClickListener(R.id.btn_website, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_contacts, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
