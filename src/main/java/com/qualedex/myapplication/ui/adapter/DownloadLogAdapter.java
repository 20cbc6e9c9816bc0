/*
 * Binds each product download log entry into the adapter_download_log row, copying its name,
 * creation time and type into three text views. The ContextAdapter base takes the layout id from
 * getItemLayoutId and has convert fill each row.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class DownloadLogAdapter extends ContextAdapter<ProductDownloadLog> {

    public DownloadLogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_download_log;
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductDownloadLog item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_date, item.getCreate_time());
        holder.setText(R.id.tv_mode, item.getType());
    }
}
