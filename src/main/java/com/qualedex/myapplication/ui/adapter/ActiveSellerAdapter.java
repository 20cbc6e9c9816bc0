/*
 * Binds each ActiveSeller to a row. The row shows the nickname and getNum() in the date field, a
 * fixed 访问 label, and a GIF badge loaded from getLevel() with ImageLoader. Only the 访问 label is
 * clickable, through a PositionClickListener.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class ActiveSellerAdapter extends ContextAdapter<ActiveSeller> {

    public ActiveSellerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_active_seller;
    }

    @Override
    protected void convert(BaseViewHolder holder, ActiveSeller t) {
        //卖家
        holder.setText(R.id.tv_name, t.getAuth_user_nick());
        // The value from getNum() fills tv_date.
        holder.setText(R.id.tv_date, t.getNum());
        holder.setText(R.id.tv_mode, "访问");
        ImageView imageView = holder.findView(R.id.tv_level);
        ImageLoader.loadGif(context, imageView, t.getLevel());
        holder.setOnClickListener(R.id.tv_mode, new HeaderFooterRecyclerAdapter.PositionClickListener());
    }
}
