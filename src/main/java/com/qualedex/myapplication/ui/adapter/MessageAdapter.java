/*
 * Binds each message into the adapter_message_item row, putting its type, creation time and
 * content into three text views. The ContextAdapter base supplies the layout from getItemLayoutId
 * and calls convert to fill each row.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class MessageAdapter extends ContextAdapter<Message> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_message_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item) {
        holder.setText(R.id.tv_type, item.getType());
        holder.setText(R.id.tv_date, item.getCreate_time());
        holder.setText(R.id.tv_content, item.getContent());
    }
}
