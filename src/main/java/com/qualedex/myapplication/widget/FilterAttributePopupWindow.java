/*
 * A side popup listing attribute groups vertically, with each row a FilterAttributeItemView bound
 * to one KeyValueGroup. The rows write selection and expand flags straight into the group objects
 * passed to setData. Reset clears those flags, and confirm reads them through buildSelectedParams
 * to produce a parameter string for the listener. setData must be called before reset or confirm
 * is tapped, since both read groups.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.KeyValueGroup;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.List;

public class FilterAttributePopupWindow extends PopupWindow {

    private final Context context;
    private GroupAdapter adapter;
    /**
     * The group list given to setData, read by reset and buildSelectedParams.
     */
    private List<KeyValueGroup> groups;
    private OnConfirmListener listener;

    public FilterAttributePopupWindow(Context context) {
        this(context, null);
    }

    public FilterAttributePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterAttributePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_filter_attribute_layout, null);

        adapter = new GroupAdapter(context);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Collapses every group and clears every value's selected flag. notifyDataSetChanged then
        // rebinds each row, whose setData redraws it from the cleared state.
        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = groups.size();
                for (int i = 0; i < c; i++) {
                    KeyValueGroup group = groups.get(i);
                    group.setExpand(false);
                    List<KeyValue> values = group.getList();
                    int s = values.size();
                    for (int z = 0; z < s; z++) {
                        values.get(z).setSelected(false);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The listener receives the parameters before the window closes. Without a listener the
        // window still closes.
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(buildSelectedParams());
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        setContentView(view);

        // 120 less than the screen width reported by ScreenUtils, leaving a strip of the screen
        // uncovered beside the panel.
        setWidth(ScreenUtils.getScreenWidth(context) - 120);//宽度

        setHeight(LayoutParams.MATCH_PARENT);//高度

        //设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimationRight);
    }

    /**
     * groups keeps this list, so the flags the rows write into its groups are what reset and
     * buildSelectedParams later see.
     */
    public void setData(List<KeyValueGroup> keyValueGroup) {
        groups = keyValueGroup;
        adapter.replaceData(keyValueGroup);
    }

    /**
     * Each group contributes its selected keys joined by commas and ended by ";". Groups with
     * nothing selected add nothing. For example, groups with keys 1 and 3 selected, none, and 7
     * give "1,3;7;". With nothing selected the result is "".
     */
    public String buildSelectedParams() {
        String params = "";
        int c = groups.size();
        for (int i = 0; i < c; i++) {
            KeyValueGroup group = groups.get(i);
            List<KeyValue> values = group.getList();
            int s = values.size();
            String str = "";
            for (int z = 0; z < s; z++) {
                KeyValue value = values.get(z);
                if (value.isSelected()) {
                    // A comma goes only before the second and later keys of a group.
                    if (!TextUtils.isEmpty(str)) {
                        str = str.concat("," + value.getKey());
                    } else {
                        str = str.concat(value.getKey());
                    }
                }
            }

            if (!TextUtils.isEmpty(str)) {
                params = params.concat(str).concat(";");
            }
        }

        return params;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String params);
    }

    /**
     * The item layout's root must be a FilterAttributeItemView, because convert casts the item
     * view to it. Each bind hands the row its group through setData, which redraws the whole row.
     */
    private final class GroupAdapter extends ContextAdapter<KeyValueGroup> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.popup_filter_attribute_view;
        }

        @Override
        protected void convert(BaseViewHolder holder, KeyValueGroup item) {

            FilterAttributeItemView itemView = (FilterAttributeItemView) holder.getItemView();
            itemView.setData(item);
        }
    }
}
