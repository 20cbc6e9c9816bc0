/*
 * A row holder for BaseListAdapter that inflates a row once and stores itself in the row view's
 * tag. When the row is reused, get fetches the holder back from that tag and updates its position.
 * Child views are cached by id after their first lookup, and the setters return the holder for
 * chaining.
 */
package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ListViewHolder {
    private final SparseArray<View> views;
    private final Context context;
    private View itemView;
    private int position;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again for a recycled convertView.
        this.itemView.setTag(this);
    }

    public static ListViewHolder get(Context context, View convertView, ViewGroup parent,
                                     int layoutId, int position) {
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ListViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is stored but still reads as absent, so the next call searches
        // again.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public ListViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ListViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = findView(viewId);
        view.setTextColor(ContextCompat.getColor(context, textColorRes));
        return this;
    }
}
