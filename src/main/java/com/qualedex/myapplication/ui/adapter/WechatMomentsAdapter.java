/*
 * Shows image URLs in square cells sized three to a row, letting the user pick up to nine, with a
 * check mark on each chosen one. The selection lives only in checkedPositions, keyed by adapter
 * position. toggleSelection flips one visible cell and redraws its mark at once, selectPosition
 * only records a choice, and convert redraws marks from the map whenever a cell is bound.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.util.ToastUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.HashMap;
import java.util.Map;

public class WechatMomentsAdapter extends ContextAdapter<String> {

    private int itemSize;
    /**
     * Holds only chosen positions, each mapped to true; getCheckedPositions hands out this same
     * map, so changes made through it affect the marks drawn on the next bind.
     */
    private Map<Integer, Boolean> checkedPositions;

    public WechatMomentsAdapter(Context context) {
        super(context);
        // Two 8dp gaps are removed and the rest split three ways; on a 1080px screen where 8dp is
        // 24px, (1080 − 48) / 3 = 344px per side.
        itemSize = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 8) * 2) / 3;
        checkedPositions = new HashMap<>();
    }

    public Map<Integer, Boolean> getCheckedPositions() {
        return checkedPositions;
    }

    public void toggleSelection(View view, int position) {
        ImageView ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
        if (checkedPositions.containsKey(position)) {
            checkedPositions.remove(position);
            ivChecked.setImageResource(R.drawable.r4);
        } else {
            // More than eight entries means nine are already chosen, so a tenth is refused with a
            // toast and the cell stays unchecked.
            if (checkedPositions.size() > 8) {
                ToastUtils.show(context, "最多只能选择9张图片");
            } else {
                checkedPositions.put(position, true);
                ivChecked.setImageResource(R.drawable.r3);
            }
        }
    }

    public void selectPosition(int position) {
        // A position already chosen passes even at the limit, and put only overwrites its entry,
        // so the count never grows past nine here.
        if (checkedPositions.size() > 8 && !checkedPositions.containsKey(position)) {
            ToastUtils.show(context, "最多只能选择9张图片");
        } else {
            checkedPositions.put(position, true);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_publish_wechat_moments_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView iv_img = holder.findView(R.id.iv_img);
        iv_img.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        holder.setImageUrl(R.id.iv_img, item, R.drawable.global_default);
        // Recycled cells read the map on every bind; r3 marks a chosen cell and r4 an unchosen
        // one, the same drawables toggleSelection uses.
        Boolean checked = checkedPositions.get(holder.getPosition());
        if (checked != null && checked) {
            holder.setImageResource(R.id.iv_checked, R.drawable.r3);
        } else {
            holder.setImageResource(R.id.iv_checked, R.drawable.r4);
        }
    }
}
