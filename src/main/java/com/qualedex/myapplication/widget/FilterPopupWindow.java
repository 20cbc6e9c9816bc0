/*
 * Full-screen single-list popup. Tapping an entry highlights it, passes its KeyValue to the
 * listener and closes the window. A tap on the popup_view_cont area closes it without a choice.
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
import com.qualedex.myapplication.ui.adapter2.DataAdapter;

import java.util.List;

public class FilterPopupWindow extends PopupWindow {

    private final Context context;
    private ListView listView;
    private FilterListAdapter adapter;

    private OnSelectListener listener;

    public FilterPopupWindow(Context context) {
        this(context, null);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_filter_layout, null);

        // A tap on the container area closes the popup without reporting a choice.
        view.findViewById(R.id.popup_view_cont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        adapter = new FilterListAdapter(context);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The pick is recorded before closing, so reopening the popup shows it
                // highlighted.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(adapter.getItem(position));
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
     * selectedPosition is not reset here, so after new data the highlight stays on the same index.
     */
    public void setData(List<KeyValue> list) {
        adapter.replaceData(list);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(KeyValue item);
    }

    private final class FilterListAdapter extends DataAdapter<KeyValue> {

        /**
         * Left at the int default of 0, so the first row is highlighted before any tap.
         */
        private int selectedPosition;

        public FilterListAdapter(Context context) {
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

            // The highlight is matched by the holder's position. For example, after tapping row 2,
            // only row 2 is drawn in orange and the rest in gray.
            int position = holder.getPosition();
            if (selectedPosition == position) {
                holder.setTextColorRes(R.id.tv_content, R.color.orange);
            } else {
                holder.setTextColorRes(R.id.tv_content, R.color.gray_4c4c4c);
            }
        }
    }
}
