/*
 * A RecyclerView adapter that places an optional header row and footer row around a list of items.
 * All headers sit in one vertical LinearLayout at adapter position 0, so every data index is
 * shifted by getHeaderCount(). View types 273 and 274 route creation to the shared header and
 * footer layouts, while other types inflate getItemLayoutId() and are bound by the subclass's
 * convert. Mutation methods update the list and send change notifications offset by the header
 * count plus externalHeaderViewsCount. In grid and staggered layouts, the header and footer rows
 * span the full width.
 */
package com.qualedex.component.widget.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Simple name of the concrete subclass.
     */
    protected final String tag = getClass().getSimpleName();

    protected LayoutInflater inflater;
    protected List<T> data;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    /**
     * Extra rows set through setExternalHeaderViewsCount; they are added only to the positions
     * passed to insert and remove notifications.
     */
    private int externalHeaderViewsCount;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnChildClickListener onChildClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBaseViewHolder(viewGroup, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.onChildClickListener = listener;
    }

    public HeaderFooterRecyclerAdapter(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerAdapter(Context context, List<T> data) {
        // Copies the caller's list; null becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        // All headers share one LinearLayout, so a second header adds no adapter row, and the
        // header row just grows. A full refresh covers the count going from 0 to 1.
        ensureHeaderLayout();
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setExternalHeaderViewsCount(int headerViewsCount) {
        externalHeaderViewsCount = headerViewsCount;
    }

    private void ensureHeaderLayout() {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void replaceData(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        if (data != null) {
            this.data.addAll(data);
            // For example, with a header, no external offset and 10 items, appending 3 makes the
            // size 13. The start position is 13 - 3 + 1 = 11, and the inserted range is 11 to 13.
            int position = this.data.size() - data.size() + getHeaderCount() + externalHeaderViewsCount;
            notifyItemRangeInserted(position, data.size());
        }
    }

    public List<T> getData() {
        return this.data;
    }

    public void addItem(T item) {
        if (item != null) {
            data.add(item);
            // For example, with a header, adding to 4 items makes the size 5, and the position is
            // 5 + 1 + 0 - 1 = 5.
            int position = data.size() + getHeaderCount() + externalHeaderViewsCount - 1;
            notifyItemInserted(position);
        }
    }

    public void removeItem(T item) {
        // Matching uses equals; both indexOf and remove act on the first equal item.
        int position = data.indexOf(item);
        if (position >= 0) {
            this.data.remove(item);
            notifyItemRemoved(getHeaderCount() + position + externalHeaderViewsCount);
            // Rebinds the rows after the removed one, since each of their data positions dropped
            // by one and their click listeners captured the old value. For example, removing index
            // 2 of 6 leaves 4 items and rebinds 2 rows.
            notifyItemRangeChanged(getHeaderCount() + position + externalHeaderViewsCount, data.size() - position);
        }
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size() + getHeaderCount() + getFooterCount();
    }

    public int getHeaderCount() {
        return headerLayout == null ? 0 : 1;
    }

    public int getFooterCount() {
        return footerLayout == null ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 273 marks the header row, 274 the footer row
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = data.size();
        if (getHeaderCount() != 0 && position < getHeaderCount()) {
            return 273;
        }
        // A row is the footer once its position passes the header and all data items.
        if (getFooterCount() != 0 && position >= getHeaderCount() + dataItemCount) {
            return 274;
        }
        // The default type is 0, which every data row gets unless a subclass overrides this.
        return super.getItemViewType(position);
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(BaseViewHolder helper, T item);

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case 273:
                baseViewHolder = new BaseViewHolder(context, headerLayout);
                break;
            case 274:
                baseViewHolder = new BaseViewHolder(context, footerLayout);
                break;
            default:
                View itemView = inflateItemView(getItemLayoutId(), parent);
                baseViewHolder = new BaseViewHolder(context, itemView);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header holder gets -1 and a footer holder gets data.size(), but those types skip
        // convert, so data.get never sees these values.
        final int dataPosition = position - getHeaderCount();
        final BaseViewHolder recyclerViewHolder = (BaseViewHolder) holder;
        recyclerViewHolder.setPosition(dataPosition);
        // Type 0 and any other non-fixed type are bound the same way, so a subclass with its own
        // view types still reaches convert.
        switch (holder.getItemViewType()) {
            case 0:
                convert(recyclerViewHolder, data.get(dataPosition));
                setListeners(recyclerViewHolder, dataPosition);
                break;
            case 273:
            case 274:
                break;
            default:
                convert(recyclerViewHolder, data.get(dataPosition));
                setListeners(recyclerViewHolder, dataPosition);
                break;
        }
    }

    /**
     * Fresh listeners are set on every bind and capture the data index, not the adapter position.
     * Listeners set on the adapter after a row is bound reach that row only at its next bind.
     */
    protected void setListeners(final BaseViewHolder baseViewHolder, final int position) {
        if (onItemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            baseViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager present at attach time gets the span lookup.
        if ((manager instanceof GridLayoutManager)) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // The header and footer take the whole row; with spanCount 3, for example, a
                    // header takes 3 spans and each item takes 1.
                    if (isFixedViewType(type)) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (isFixedViewType(type)) {
            setFullSpan(holder);
        }
    }


    protected boolean isFixedViewType(int type) {
        return type == 273 || type == 274;
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Other layout params are left alone; linear layouts need no change.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return inflater.inflate(layoutResId, parent, false);
    }


    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 子项点击监听
     */
    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

    /**
     * An inner class, so it reads the adapter's current onChildClickListener at click time. Its
     * position is set by BaseViewHolder.setOnClickListener.
     */
    public class PositionClickListener implements View.OnClickListener {
        public int position;

        @Override
        public void onClick(View v) {
            // Without a child listener, the click is ignored.
            if (onChildClickListener != null) {
                onChildClickListener.onChildClick(v, position);
            }
        }
    }
}
