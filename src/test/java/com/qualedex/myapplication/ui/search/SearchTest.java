/*
 * Exercises product search against the seeded data. The home keyword box and keyword cloud open
 * the search screen, and suggestions, the confirm button and cloud tags open the result screen.
 * The result screen narrows its list through category headers, the area popup and a newly typed
 * keyword. Search history carries across screens and is checked when the search screen resumes.
 * mentions is the matching rule that every result row is checked against.
 */
package com.qualedex.myapplication.ui.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.MainActivity;
import com.qualedex.myapplication.ui.product.ProductTestCase;
import com.qualedex.myapplication.view.TagCloudView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product search. */
public class SearchTest extends ProductTestCase {

    /**
     * A product matches a keyword when the keyword appears in its characters, its search tag or
     * its brand.
     */
    private static boolean mentions(Product p, String keyword) {
        return p.getCharacters().contains(keyword) || p.getSearch_tag().contains(keyword) || p.getBrand().contains(keyword);
    }

    @Test
    public void searchFromHomeSuggestsKeepsHistoryAndFiltersResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actionbar_et_keyword).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        final SearchActivity search = controller.get();
        final View hot = search.findViewById(R.id.layout_hot_keyword);
        // Hot keywords load asynchronously; the history section is still hidden because nothing
        // has been searched yet in this test.
        waitUntil(() -> hot.getVisibility() == View.VISIBLE);
        assertNotNull(findText(hot, "马丁靴"));
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());

        // Confirming with an empty field only shows a toast and starts nothing.
        clickText(search.getWindow().getDecorView(), "确定");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditText field = search.findViewById(R.id.actionbar_et_keyword);
        field.setText("小");
        final RecyclerView suggestions = search.findViewById(R.id.recyclerView);
        // Typing one character fills the suggestion list; idle lets its rows be laid out before
        // one is clicked.
        waitUntil(() -> suggestions.getAdapter().getItemCount() > 1);
        idle();
        clickText(suggestions, "小鹿");
        assertEquals("小鹿", startedActivity(SearchResultActivity.class).getIntent().getStringExtra("p_keyword"));

        field.setText("鞋");
        clickText(search.getWindow().getDecorView(), "确定");
        SearchResultActivity results = startedActivity(SearchResultActivity.class);
        final XRecyclerView list = results.findViewById(R.id.xRecyclerView);
        // The first page holds 20 products. Scrolling to the last item loads more, so the count
        // must pass 20.
        waitUntil(() -> products(list).size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> products(list).size() > 20);
        // Each narrowing step must shrink the list: the category header leaves between 2 and 19
        // rows, and area then floor leave fewer than 8.
        clickText(results.findViewById(R.id.layout_header_container), "童鞋");
        waitUntil(() -> products(list).size() > 1 && products(list).size() < 20);
        results.findViewById(R.id.btn_area).performClick();
        clickText(popup(), "二区");
        clickText(popup(), "一楼");
        waitUntil(() -> products(list).size() > 0 && products(list).size() < 8);
        // Every remaining row must belong to seller 103, have category 3 in the seed data and
        // still mention the keyword.
        for (Product p : products(list)) {
            assertEquals("103", p.getUid());
            assertEquals("3", seedProduct(p.getId()).getString("category_id"));
            assertTrue(mentions(p, "鞋"));
        }

        // Back on the search screen both searches are listed; the delete icon clears them.
        controller.pause().resume();
        idle();
        View history = search.findViewById(R.id.layout_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertNotNull(findText(history, "小鹿"));
        assertNotNull(findText(history, "鞋"));
        search.findViewById(R.id.btn_delete).performClick();
        // The cleared state is checked only after another pause and resume, the same way the
        // filled history was.
        controller.pause().resume();
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void anEmptyKeywordListClearsTheCloud() {
        TagCloudView cloud = new TagCloudView(RuntimeEnvironment.getApplication());
        cloud.setTagList(Arrays.asList("凉鞋", "马丁靴"));
        // Each tag becomes one child view, and an empty list removes them all rather than keeping
        // the old tags.
        assertEquals(2, cloud.getChildCount());
        cloud.setTagList(new ArrayList<String>());
        assertEquals(0, cloud.getChildCount());
    }

    @Test
    public void homeKeywordOpensResultsDirectlyAndTypingSearchesAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The keyword cloud is the home list's fourth header.
        ((RecyclerView) main.findViewById(R.id.xRecyclerView)).scrollToPosition(4);
        idle();
        View keywords = main.findViewById(R.id.tag_cloud);
        waitUntil(() -> findText(keywords, "凉鞋") != null);
        clickText(keywords, "凉鞋");
        // A cloud tag starts both screens, search first and results on top, and they are read in
        // that order from the started queue.
        SearchActivity search = startedActivity(SearchActivity.class);
        SearchResultActivity results = startedActivity(SearchResultActivity.class);
        assertEquals("凉鞋", results.getIntent().getStringExtra("p_keyword"));
        final XRecyclerView list = results.findViewById(R.id.xRecyclerView);
        waitUntil(() -> products(list).size() > 1);
        for (Product p : products(list)) {
            assertTrue(mentions(p, "凉鞋"));
        }
        waitUntil(() -> search.findViewById(R.id.layout_hot_keyword).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());

        EditText field = results.findViewById(R.id.actionbar_et_keyword);
        field.setText("马丁靴");
        // Typing searches again in place. Waiting for the first row to mention the new keyword
        // keeps the old rows from being checked.
        waitUntil(() -> products(list).size() > 1 && mentions(products(list).get(0), "马丁靴"));
        for (Product p : products(list)) {
            assertTrue(mentions(p, "马丁靴"));
        }
        // Clearing the keyword closes the result screen.
        field.setText("");
        assertTrue(results.isFinishing());
    }
}
