/*
 * Binds each notice into the adapter_notice_item row, putting its content, creation time and type
 * into three text views. The ContextAdapter base supplies the layout from getItemLayoutId and
 * calls convert to fill each row.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class NoticeAdapter extends ContextAdapter<Notice> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Notice item) {
        holder.setText(R.id.tv_content, item.getContent());
        holder.setText(R.id.tv_date, item.getCreate_time());
        holder.setText(R.id.tv_type, item.getType());
    }
}
