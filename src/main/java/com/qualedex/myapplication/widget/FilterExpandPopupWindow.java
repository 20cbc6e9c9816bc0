/*
 * Full-screen two-level menu popup. The left list has one entry per group, and the right list
 * shows the values of the group tapped on the left. setData builds the left entries from each
 * group's key and name and keeps the groups, so left positions index into them. Tapping a group
 * that has a value list loads it into the right list. A group whose list is null is reported
 * itself and the popup closes. Tapping a right-hand value reports it and closes. Tapping
 * popup_view_cont closes without reporting.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualedex.component.widget.adapter.ListViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter2.DataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选
 *
 */
public class FilterExpandPopupWindow extends PopupWindow {

    private final Context context;
    private ListView menuListView;
    private ListView submenuListView;
    private SelectableListAdapter menuAdapter;
    private SelectableListAdapter submenuAdapter;
    /**
     * Kept from setData so a menu position can be mapped back to its group.
     */
    private List<KeyValueGroup> groups;
    private OnSelectListener listener;

    public FilterExpandPopupWindow(Context context) {
        this(context, null);
    }

    public FilterExpandPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterExpandPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_filter_expand_layout, null);

        // A tap on the container area closes the popup without reporting a choice.
        view.findViewById(R.id.popup_view_cont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        menuAdapter = new SelectableListAdapter(context);
        menuListView = (ListView) view.findViewById(R.id.menu_listview);
        menuListView.setAdapter(menuAdapter);
        menuListView.setFocusableInTouchMode(true);
        menuListView.setFocusable(true);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                menuAdapter.setSelectedPosition(position);
                menuAdapter.notifyDataSetChanged();

                // Menu position i maps to groups.get(i), because setData adds one menu entry per
                // group in the same order.
                List<KeyValue> popMenuItems = groups.get(position).getList();
                if (popMenuItems != null) {
                    submenuAdapter.replaceData(popMenuItems);
                    // The highlight is cleared because a position picked in the previous group's
                    // values would mark an unrelated row in the new list.
                    submenuAdapter.setSelectedPosition(-1);
                } else {
                    // A group with no value list acts as a final choice: the right list is emptied
                    // and the group itself is reported.
                    submenuAdapter.getData().clear();
                    submenuAdapter.setSelectedPosition(-1);
                    submenuAdapter.notifyDataSetChanged();

                    if (listener != null) {
                        // Wrapping the group's key and name in a KeyValue gives the listener the
                        // same type it gets from a right-hand pick.
                        KeyValue keyValue = new KeyValue(groups.get(position).getKey(), groups.get(position).getName());
                        listener.onSelect(keyValue);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });

        submenuAdapter = new SelectableListAdapter(context);
        submenuListView = (ListView) view.findViewById(R.id.submenu_listview);
        submenuListView.setAdapter(submenuAdapter);
        submenuListView.setFocusableInTouchMode(true);
        submenuListView.setFocusable(true);
        submenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The pick is marked before closing, so it is still highlighted if the popup is
                // shown again with the same data.
                submenuAdapter.setSelectedPosition(position);
                submenuAdapter.notifyDataSetChanged();
                KeyValue keyValue = submenuAdapter.getItem(position);
                if (listener != null) {
                    listener.onSelect(keyValue);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        setContentView(view);

        setWidth(LayoutParams.MATCH_PARENT);//宽度

        setHeight(LayoutParams.MATCH_PARENT);//高度

        //设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimationAtTop);
    }

    /**
     * The left list gets new KeyValue entries, while the groups keep their own value lists for the
     * right side.
     */
    public void setData(List<KeyValueGroup> keyValueGroup) {
        groups = keyValueGroup;

        int c = keyValueGroup.size();
        List<KeyValue> parentList = new ArrayList<>();
        for (int i = 0; i < c; i++) {
            KeyValueGroup group = keyValueGroup.get(i);
            parentList.add(new KeyValue(group.getKey(), group.getName()));
        }
        menuAdapter.replaceData(parentList);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(KeyValue item);
    }

    /**
     * Highlights only the row whose position equals selectedPosition. It starts at -1, so no row
     * is highlighted until one is picked.
     */
    private class SelectableListAdapter extends DataAdapter<KeyValue> {

        private int selectedPosition = -1;

        public SelectableListAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int selected) {
            selectedPosition = selected;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.popup_filter_item;
        }

        @Override
        protected void convert(ListViewHolder holder, KeyValue item) {
            holder.setText(R.id.tv_content, item.getName());

            // The highlight is decided by the holder's position, not by the item, so it stays on
            // an index when the data changes.
            int position = holder.getPosition();
            if (selectedPosition == position) {
                holder.setTextColorRes(R.id.tv_content, R.color.orange);
            } else {
                holder.setTextColorRes(R.id.tv_content, R.color.gray_4c4c4c);
            }
        }
    }
}
