/*
 * Fills each Daifa row by putting a Chinese label in front of each field. With Java string
 * joining, a null field shows as the label followed by "null".
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

/**
 * Binds one row of fixed labels, each followed by its field value, plus four position-reporting
 * buttons.
 */
public class DaifaAdapter extends ContextAdapter<Daifa> {

    public DaifaAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_daifa_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Daifa t) {
        holder.setText(R.id.tv_title, t.getTitle());
        holder.setText(R.id.tv_contacts, "联系人：" + t.getContact());
        // The price sits between the currency sign and the per-pair unit. For example, a price of
        // 3 gives "服务费：￥3元/双".
        holder.setText(R.id.tv_service_money, "服务费：￥" + t.getPrice() + "元/双");
        holder.setText(R.id.tv_phone, "手机：" + t.getMobile());
        holder.setText(R.id.tv_alipay, "收款支付宝：" + t.getAlipay());
        holder.setText(R.id.tv_join_mouth, "入驻：" + t.getEnter_time());
        holder.setText(R.id.tv_qq, "QQ：" + t.getQq());
        holder.setText(R.id.tv_address, "代发片区：" + t.getDistrict());
        // For example, an sfee of 500 gives "诚信保证金：¥ 500元", with a space after the sign.
        holder.setText(R.id.tv_baozhen, "诚信保证金：¥ " + t.getSfee() + "元");
        // Each of the four buttons gets its own PositionClickListener instance.
        holder.setOnClickListener(R.id.btn_explain, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_rate, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_contacts_daifa, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_follow, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
