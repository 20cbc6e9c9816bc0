/*
 * Tests for merchant search. The first test goes from the list's action bar to the search screen
 * and checks the toast for an empty keyword. It then picks a typed suggestion, refines the results
 * with a new keyword and a category, and checks that the search lands in the history. The second
 * test shows that a p_keyword extra sends the search screen straight to the results.
 */
package com.qualedex.myapplication.ui.merchant;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.search.SearchMerchantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class MerchantSearchTest extends MerchantTestCase {

    @Test
    public void searchFromTheMerchantListFiltersByKeyword() {
        MerchantListActivity list = Robolectric.buildActivity(MerchantListActivity.class).setup().get();
        list.getActionBar().getCustomView().findViewById(R.id.actionbar_et_keyword).performClick();
        final SearchMerchantActivity search = startedActivity(SearchMerchantActivity.class);
        // The hot keyword block becoming visible is the sign that the search screen has finished
        // loading.
        waitUntil(() -> search.findViewById(R.id.layout_hot_keyword).getVisibility() == View.VISIBLE);
        View bar = search.getActionBar().getCustomView();
        bar.findViewById(R.id.actionbar_right_btn).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        ((TextView) bar.findViewById(R.id.actionbar_et_keyword)).setText("佳人");
        final ViewGroup suggestions = search.findViewById(R.id.recyclerView);
        // The suggestion list is laid out by hand so that its rows bind. Typing 佳人 gives two
        // children, and child 1 is tapped.
        waitUntil(() -> layOut(suggestions).getChildCount() == 2);
        suggestions.getChildAt(1).performClick();
        MerchantSearchActivity result = startedActivity(MerchantSearchActivity.class);
        waitForTexts(result, R.id.tv_merchant_name, "[佳人女鞋]");

        // a blank entry keeps the list; a new keyword and a type filter narrow it
        View resultBar = result.getActionBar().getCustomView();
        TextView field = resultBar.findViewById(R.id.actionbar_et_keyword);
        // The results screen's field holds the full name of the chosen suggestion, not the typed
        // 佳人.
        assertEquals("佳人女鞋", field.getText().toString());
        field.setText("");
        resultBar.findViewById(R.id.actionbar_right_btn).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        field.setText("鞋");
        resultBar.findViewById(R.id.actionbar_right_btn).performClick();
        // The keyword 鞋 matches five of the six merchants. Only 飞跃运动 lacks that character.
        waitForTexts(result, R.id.tv_merchant_name, "[步云鞋业, 金狐鞋厂, 佳人女鞋, 童趣童鞋, 小鹿鞋业]");
        result.findViewById(R.id.btn_category).performClick();
        // Row 2 of the category popup narrows the five results to 金狐鞋厂.
        pick(R.id.listView, 2);
        waitForTexts(result, R.id.tv_merchant_name, "[金狐鞋厂]");

        // the search is kept in the history of the next search screen
        SearchMerchantActivity next = Robolectric.buildActivity(SearchMerchantActivity.class).setup().get();
        ViewGroup history = layOut(next.findViewById(R.id.rv_history));
        assertEquals("佳人女鞋", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void anIncomingKeywordOpensTheMerchantResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMerchantActivity.class);
        // Building the search screen with a p_keyword extra starts the results screen with that
        // keyword, without any typing.
        Robolectric.buildActivity(SearchMerchantActivity.class, intent.putExtra("p_keyword", "童趣")).setup();
        MerchantSearchActivity result = startedActivity(MerchantSearchActivity.class);
        waitForTexts(result, R.id.tv_merchant_name, "[童趣童鞋]");
    }
}
