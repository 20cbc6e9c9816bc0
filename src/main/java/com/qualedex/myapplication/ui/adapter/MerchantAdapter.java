/*
 * Binds a followed Merchant row with logo, name, phone with QQ, address, a tag list, and shelved
 * and unshelved counts. Three buttons report clicks through position listeners.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.view.TagView;

public class MerchantAdapter extends ContextAdapter<Merchant> {

    public MerchantAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_follow_merchant_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Merchant t) {
        holder.setImageUrl(R.id.iv_merchant_logo, t.getAvatar());
        holder.setText(R.id.tv_merchant_name, t.getTitle());
        // Phone and QQ share one line, separated by two spaces.
        holder.setText(R.id.tv_phone, "电话：" + t.getPhone() + "  QQ：" + t.getQq());
        holder.setText(R.id.tv_address, "地址：" + t.getAddress());
        TagView tagView = holder.findView(R.id.tg_list);
        // The tag list is handed to the custom TagView, which lays the tags out itself.
        tagView.setMerchantTagList(t.getList_tags());

        // The count is formatted into a string resource as text and then parsed as HTML. Markup in
        // that resource, such as colour, shows styled.
        holder.setText(R.id.tv_update_num, Html.fromHtml(context.getString(R.string.merchant_update_num, String.valueOf(t.getShelf_num()))));
        holder.setText(R.id.tv_down_num, Html.fromHtml(context.getString(R.string.merchant_down_num, String.valueOf(t.getUnshelve_num()))));

        holder.setOnClickListener(R.id.btn_merchant, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_contact, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_cancel, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
