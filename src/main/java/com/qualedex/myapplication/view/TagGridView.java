/*
 * A vertical container holding a RecyclerView laid out as a five-column grid of tags, each showing
 * a title and an icon. init builds the adapter and wires its item clicks to the caller's listener
 * along with the clicked TagItem. It also adds spacing above the first row and below every item.
 * Items arrive through setAdapterToList, or a whole replacement adapter comes in through
 * setAdapter.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.FullyGridLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.List;

public class TagGridView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private TagGridAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagGridView(Context context) {
        super(context);
        init(context);
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        adapter = new TagGridAdapter(this.context);
        adapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onTagClickListener != null) {
                    // The clicked position indexes straight into the adapter's items.
                    onTagClickListener.onTagClick(position, adapter.getItem(position));
                }
            }
        });

        recyclerView = new RecyclerView(this.context);
        // Five columns, matching the spanCount given to the decoration below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 16, 5));
        recyclerView.setAdapter(adapter);
        // Full width, with height wrapping the grid content.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The click forwarding from init stays on the adapter built there; it is not attached to an
     * adapter passed here.
     */
    public void setAdapter(TagGridAdapter tagAdapter) {
        recyclerView.setAdapter(tagAdapter);
        this.adapter = tagAdapter;
        this.adapter.notifyDataSetChanged();
    }

    public void setAdapterToList(List<TagItem> items) {
        // Adds the items to the current adapter, then refreshes the whole list.
        adapter.appendData(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, TagItem tagItem);
    }

    public static class TagItem {
        public String title;
        public String icon;
        public int iconRes;

        /**
         * Local drawable form; icon stays null, so convert shows iconRes.
         */
        public TagItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        /**
         * Remote image form; iconRes stays 0, and setImageUrl is used when the icon is not empty.
         */
        public TagItem(String title, String icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    public class TagGridAdapter extends ContextAdapter<TagItem> {

        public TagGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_taggrid_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, TagItem item) {
            holder.setText(R.id.tv_content, item.title);
            // A non-empty icon string takes precedence over iconRes; a null or empty one falls
            // back to the resource id.
            if (TextUtils.isEmpty(item.icon)) {
                holder.setImageResource(R.id.iv_icon, item.iconRes);
            } else {
                holder.setImageUrl(R.id.iv_icon, item.icon);
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;

        public SpaceItemDecoration(Context context, int space, int spanCount) {
            this.spacing = dpToPx(context, space);
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Offsets are vertical only: every item gets spacing below, and the first spanCount
            // positions, the top row, also get it above.
            int position = parent.getChildAdapterPosition(view);

            outRect.bottom = spacing;

            if (position < spanCount) {
                outRect.top = spacing;
            }
        }

        private int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 16dp at density 1.3 is
            // 20.8, giving 21.
            return (int) (dp * density + 0.5f);
        }
    }
}
