/*
 * Bottom sheet built by chaining addItem calls. Each item is a TextView appended to the items
 * layout, with a 1 px divider before every item but the first. A tap closes the sheet, then
 * reports the item's index; the cancel row only closes it. The window sits at the bottom, full
 * width, as tall as its content.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.myapplication.R;

/**
 * Sheet of items at the bottom of the screen with a cancel row below them. An item closes the
 * sheet and reports its position, counted from 0 in the order the items were added.
 */
public class ActionSheetDialog extends Dialog {
    private final LinearLayout itemsLayout;
    /**
     * Count of items added so far; it gives each new item the next position and never goes down.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.dialog_action_sheet);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemsLayout = (LinearLayout) findViewById(R.id.layout_sheet_items);
        findViewById(R.id.btn_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ActionSheetDialog addItem(String text, ItemColor color, final OnItemClickListener listener) {
        // Post-increment: the first item gets 0 and itemCount becomes 1.
        final int position = itemCount++;
        // Items after the first get a divider, so n items have n - 1 dividers.
        if (position > 0) {
            View line = new View(getContext());
            line.setBackgroundResource(R.color.line);
            itemsLayout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        // The colour resource comes from the chosen ItemColor; a null color throws here.
        item.setTextColor(ContextCompat.getColor(getContext(), color.colorResId));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes on a tap even when no listener was given.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Every item row is 48 dp high and as wide as the sheet.
        itemsLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getContext(), 48));
        return this;
    }

    /**
     * Maps an item colour choice to its colour resource; Blue is the only choice.
     */
    public enum ItemColor {
        Blue(R.color.blue);

        final int colorResId;

        ItemColor(int colorResId) {
            this.colorResId = colorResId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
