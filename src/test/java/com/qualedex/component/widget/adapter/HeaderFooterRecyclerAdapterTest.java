/*
 * Runs HeaderFooterRecyclerAdapter inside an XRecyclerView with one header of the list's own and
 * one of the adapter's. It checks the row order, that reaching the last item fires one load-more
 * that appends a second page, and which positions item and child clicks report. The list is
 * measured and laid out by hand after each scroll, so view holders exist for the positions the
 * test asks for.
 */
package com.qualedex.component.widget.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderFooterRecyclerAdapterTest {

    /**
     * A minimal concrete adapter: one text row per string, whose tv_content view also reports
     * child clicks through PositionClickListener.
     */
    static class TextAdapter extends HeaderFooterRecyclerAdapter<String> {
        TextAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_text_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_content, item).setOnClickListener(R.id.tv_content, new PositionClickListener());
        }
    }

    /**
     * Twenty labelled items from first on. For example, page(20) gives "item 20" to "item 39".
     */
    private static List<String> page(int first) {
        List<String> items = new ArrayList<>();
        for (int i = first; i < first + 20; i++) {
            items.add("item " + i);
        }
        return items;
    }

    /**
     * RecyclerView creates and binds holders only during layout, so each scroll is followed by
     * this fixed 480 by 800 pass.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Scrolls, then lays out again, so the holder at that position is bound. If the row is still
     * off screen the lookup returns null and this throws.
     */
    private static View row(RecyclerView list, int adapterPosition) {
        list.scrollToPosition(adapterPosition);
        layout(list);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void listShowsHeadersAndItemsLoadsNextPageAndReportsClickPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView banner = new TextView(activity);
        list.addHeaderView(banner);
        final TextAdapter adapter = new TextAdapter(activity);
        TextView adapterHeader = new TextView(activity);
        adapter.addHeaderView(adapterHeader);
        // The adapter is told how many rows the list puts in front of it (two, checked below), so
        // the positions it reports can leave those rows out.
        adapter.setExternalHeaderViewsCount(list.getHeaderViewsCount());
        // One-element array, so the anonymous listener can count load-more calls.
        final int[] loads = new int[1];
        list.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
                adapter.appendData(page(20));
                // Load-more is switched off after the second page, so later layouts at the end of
                // the list cannot load again. loads stays 1 through the clicks below.
                list.setPullLoadEnable(false);
                list.stopLoadMore();
            }
        });
        final List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicks.add("item " + position);
            }
        });
        adapter.setOnChildClickListener(new HeaderFooterRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                clicks.add("child " + position);
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Data is set after the adapter is attached, and load-more is enabled only after the first
        // page is present.
        adapter.replaceData(page(0));
        list.setPullLoadEnable(true);
        layout(list);

        // Refresh header, banner, the adapter's header row, then the items
        assertEquals(2, list.getHeaderViewsCount());
        assertSame(banner, row(list, 1));
        // The adapter's header view sits inside a wrapping row, so it is that row's first child,
        // not the row itself.
        assertSame(adapterHeader, ((ViewGroup) row(list, 2)).getChildAt(0));
        assertEquals("item 0", ((TextView) row(list, 3).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(0, loads[0]);

        // Reaching the last row loads page 2 once.
        row(list, 22);
        layout(list);
        assertEquals(1, loads[0]);
        assertEquals(40, adapter.getData().size());
        // With 40 items, the last item row is at 3 + 39 = 42.
        View lastRow = row(list, 42);
        assertEquals("item 39", ((TextView) lastRow.findViewById(R.id.tv_content)).getText().toString());

        // Row 8 reports item 5: minus the list's 2 header rows and the adapter's own header. The
        // child click on row 42 likewise reports 39.
        row(list, 8).performClick();
        lastRow.findViewById(R.id.tv_content).performClick();
        assertEquals(1, loads[0]);
        assertEquals("[item 5, child 39]", clicks.toString());
    }
}
