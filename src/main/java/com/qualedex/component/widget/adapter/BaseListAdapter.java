/*
 * A base ListView adapter that keeps its own copy of the items and binds rows through
 * ListViewHolder. getView reuses or inflates a row of getItemLayoutId() and passes the holder and
 * item to the subclass's convert. replaceData swaps the contents in place and notifies the list.
 */
package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的基本的ListView适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> data) {
        // Copies the caller's list, so later changes to it do not reach the adapter; null becomes
        // an empty list.
        this.data = (data == null ? new ArrayList<T>() : new ArrayList<T>(data));
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    /**
     * Clears and refills the same list object, so a reference obtained from getData keeps tracking
     * the contents.
     */
    public void replaceData(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the live list; edits made through it show only after notifyDataSetChanged.
        return this.data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getItemView();
    }

    private ListViewHolder getViewHolder(int position, View convertView,
                                         ViewGroup parent) {
        return ListViewHolder.get(context, convertView, parent,
                getItemLayoutId(), position);
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(ListViewHolder holder, T object);
}
