/*
 * A RecyclerView holder that caches child views by id and offers chained setters for text, images,
 * colors, visibility and click listeners. The adapter records the data position through
 * setPosition while binding, and the click helper copies that position into the listener.
 */
package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;
    private final Context context;
    private int position;

    protected BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * A hit returns the cached view; a null result is stored but still reads as absent, so it is
     * searched again. The unchecked cast means a wrong target type fails with ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * This is the index into the data list, not the adapter position: a header row shifts it down
     * by one.
     */
    public int getDataPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = findView(viewId);
        view.setTextColor(ContextCompat.getColor(context, textColorRes));
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, String imageUrl) {
        ImageView view = findView(viewId);
        // Glide loads the image asynchronously within the context's scope and center-crops it into
        // the view.
        Glide.with(context).load(imageUrl).centerCrop().into(view);
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, String imageUrl, int defResourceId) {
        ImageView view = findView(viewId);
        Glide.with(context).load(imageUrl).centerCrop().placeholder(defResourceId).into(view);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, HeaderFooterRecyclerAdapter.PositionClickListener listener) {
        // Writes this holder's data position into the listener object itself, so the listener
        // reports the position from its most recent use.
        listener.position = this.position;
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
