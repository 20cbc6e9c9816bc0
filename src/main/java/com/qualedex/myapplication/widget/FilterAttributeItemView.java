/*
 * Shows one KeyValueGroup as a titled block: a summary line naming the selected values and a
 * three-column grid of the group's values. setData stores the group and fills the grid through
 * refreshItems. Tapping the summary flips the group's expand flag, which switches the grid between
 * all values and only the first three. Tapping a cell flips that value's selected flag, clears the
 * other shown values, redraws the grid and rebuilds the summary in updateSelectedText. setData
 * must run before any tap or refresh, because all of them read the group field.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.List;

/**
 * 筛选属性
 *
 */
public class FilterAttributeItemView extends RelativeLayout {

    private Context context;
    private FilterAttributeAdapter adapter;
    /**
     * Set by setData. Selection and expand changes are written into this object, so its owner sees
     * them without a callback.
     */
    private KeyValueGroup group;

    private TextView titleView;
    private TextView selectedView;
    private RecyclerView recyclerView;

    public FilterAttributeItemView(Context context) {
        super(context);
        initView(context);
    }

    public FilterAttributeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterAttributeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_attribute_item, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        selectedView = (TextView) findViewById(R.id.tv_selected);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter's context is used in convert to resolve colors.
        adapter = new FilterAttributeAdapter(this.context);
        adapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Adapter position i matches index i of the group's list, because refreshItems
                // fills the adapter from index 0 in order. The tapped entry is toggled and every
                // other shown entry is cleared. For example, tapping 1 while 0 is selected leaves
                // only 1 selected, and tapping 1 again leaves none.
                int c = adapter.getData().size();
                for (int i = 0; i < c; i++) {
                    if (position == i) {
                        if (adapter.getItem(position).isSelected()) {
                            adapter.getItem(position).setSelected(false);
                            group.getList().get(position).setSelected(false);
                        } else {
                            adapter.getItem(position).setSelected(true);
                            group.getList().get(position).setSelected(true);
                        }
                    } else {
                        adapter.getItem(i).setSelected(false);
                        group.getList().get(i).setSelected(false);
                    }
                }

                // The grid redraws first, then the summary is rebuilt from the group's list so it
                // shows the new choice.
                adapter.notifyDataSetChanged();
                updateSelectedText();
            }
        });
        recyclerView.setAdapter(adapter);
        // Three equal columns. With the 8dp decoration below, neighbouring cells end up 16dp
        // apart.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(this.context, 8.0F)));
    }

    public void setData(final KeyValueGroup keyValueGroup) {

        group = keyValueGroup;
        titleView.setText(keyValueGroup.getName());
        // This placeholder is overwritten straight away by updateSelectedText when refreshItems
        // runs below.
        selectedView.setText("全部");
        // The expand state is kept on the group, not on this view, so a recycled view that is
        // rebound to the same group shows it the same way.
        selectedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isExpand()) {
                    group.setExpand(false);
                } else {
                    group.setExpand(true);
                }
                refreshItems();
            }
        });

        refreshItems();
    }

    /**
     * Refills the grid from the group: all values when expanded, otherwise the first min(size, 3).
     * For example, 5 values collapsed show 3, and 2 values show 2 either way.
     */
    private void refreshItems() {

        // The list returned by getData is emptied first so repeated refreshes don't stack entries.
        adapter.getData().clear();
        if (group.isExpand()) {
            adapter.appendData(group.getList());
        } else {
            int c = group.getList().size();
            int minCount = c > 3 ? 3 : c;
            for (int i = 0; i < minCount; i++) {
                adapter.addItem(group.getList().get(i));
            }
        }

        adapter.notifyDataSetChanged();

        updateSelectedText();
    }

    /**
     * Joins the names of every selected value in the group's full list, not only the shown cells,
     * with commas. For example, A and C selected give "A,C" in orange, and nothing selected gives
     * "全部" in dark gray. The right-hand arrow points up when expanded and down otherwise.
     */
    private void updateSelectedText() {
        StringBuilder builder = new StringBuilder();
        List<KeyValue> list = group.getList();
        int c = list.size();
        for (int i = 0; i < c; i++) {
            KeyValue item = list.get(i);
            if (item.isSelected()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item.getName());
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            selectedView.setText(builder.toString());
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else {
            selectedView.setText("全部");
            selectedView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }

        if (group.isExpand()) {
            selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        } else {
            selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        }
    }

    /**
     * Styles each cell from its item's selected flag. Both branches set text color, background and
     * check icon, because a recycled cell keeps whatever the previous item left on it.
     */
    private final class FilterAttributeAdapter extends ContextAdapter<KeyValue> {

        public FilterAttributeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.popup_filter_attribute_view_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, KeyValue item) {
            TextView nameText = holder.findView(R.id.tv_content);
            nameText.setText(item.getName());
            if (item.isSelected()) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.orange));
                holder.getItemView().setBackgroundResource(R.drawable.bg_corner_red_border_white);
                holder.findView(R.id.iv_selected).setVisibility(View.VISIBLE);
            } else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.gray_4c4c4c));
                holder.getItemView().setBackgroundResource(R.drawable.bg_corner_gray);
                holder.findView(R.id.iv_selected).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the same space on all four sides of every cell. Adjacent cells are therefore 2 × space
     * apart, and cells at the edge get a single space.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
