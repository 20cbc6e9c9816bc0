/*
 * Search entry screen: the action bar holds an editable search field, and the body shows either a
 * tag area or a live suggestion list, depending on whether the field is empty. Each click path
 * (confirm button, history row, hot keyword or popularity tag, suggestion) calls search. search
 * opens the result screen through Navigator and appends the keyword to a history list kept as JSON
 * in PreferenceFactory. History is reloaded from that store on each onResume, and hot keywords are
 * fetched once in initData.
 */
package com.qualedex.myapplication.ui.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.util.PreferenceFactory;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.FullyLinearLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.HotKeywordsRequest;
import com.qualedex.myapplication.request.SuggestRequest;
import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.ui.adapter.SearchSuggestAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tagsLayout;
    private LinearLayout historyLayout;
    private RecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    private ImageView deleteButton;

    private LinearLayout hotKeywordLayout;
    private TagCloudView hotKeywordTags;

    private LinearLayout popularityLayout;
    private TagCloudView popularityTags;

    private RecyclerView suggestRecycler;
    private SearchSuggestAdapter suggestAdapter;

    private ActionBarEditTextLayout searchBar;

    /**
     * In-memory copy of the saved history, oldest first; null until it is loaded from the store or
     * first written by saveHistory.
     */
    private List<String> historyList;
    /**
     * Last list returned by HotKeywordsRequest; tag click positions are used as indexes into it.
     */
    private List<String> hotKeywords;

    /**
     * Keyword passed in by the caller under "p_keyword"; when it is set, initData jumps straight
     * to the results.
     */
    private String initialKeyword;
    private PreferenceFactory cache;

    @Override
    protected void initListener() {
        initialKeyword = getIntent().getStringExtra("p_keyword");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        searchBar = new ActionBarEditTextLayout(this);
        searchBar.setLeftImageAndListener(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBar.setRightButtonAndListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt instead of searching, so no empty keyword reaches
                // the history.
                String key = searchBar.getEditText();
                if (!TextUtils.isEmpty(key)) {
                    search(key);
                } else {
                    showToast("请输入搜索关键字");
                }
            }
        });
        searchBar.setKeywordChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each change that leaves non-empty text sends its own
                // suggestion request.
                onKeywordChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setCustomView(searchBar);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);

        tagsLayout = findViewById(R.id.layout_search_tags);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        historyLayout = findViewById(R.id.layout_history);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Positions map straight into historyList because the adapter was filled from that
                // same list in loadHistory.
                String name = historyList.get(position);
                search(name);
            }
        });
        historyRecycler = findViewById(R.id.rv_history);
        historyRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        historyRecycler.setAdapter(historyAdapter);

        hotKeywordLayout = findViewById(R.id.layout_hot_keyword);
        hotKeywordTags = findViewById(R.id.tg_hot_keyword);
        hotKeywordTags.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                String name = hotKeywords.get(position);
                search(name);
            }
        });

        popularityLayout = findViewById(R.id.layout_popularity);
        popularityTags = findViewById(R.id.tg_popularity);
        popularityTags.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                String name = suggestAdapter.getItem(position).getName();
                search(name);
            }
        });

        suggestAdapter = new SearchSuggestAdapter(this);
        suggestAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                String name = suggestAdapter.getItem(position).getName();
                search(name);
            }
        });
        suggestRecycler = findViewById(R.id.recyclerView);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestRecycler.setAdapter(suggestAdapter);

        // Disables the enter animation; finish sets the slide-out used on exit.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void initData() {
        cache = PreferenceFactory.getInstance(this);

        // Both sections start hidden; the hot keyword one is shown only once the request returns a
        // non-empty list.
        hotKeywordLayout.setVisibility(View.GONE);
        popularityLayout.setVisibility(View.GONE);

        loadHotKeywords();

        // The incoming keyword goes straight to the result screen through Navigator and, unlike
        // search, is neither saved to history nor cleared from the field.
        if (!TextUtils.isEmpty(initialKeyword)) {
            Navigator.startSearchResult(activity, initialKeyword);
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up keywords that search saved just before the result
        // screen opened, once the user comes back here.
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_delete:
                clearHistory();
                break;
        }
    }

    private class HistoryAdapter extends ContextAdapter<String> {
        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_history_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            TextView tv_name = (TextView) holder.getItemView();
            tv_name.setText(item);
        }
    }

    /**
     * The keyword is stored even if it is already in the history, so a repeated search appears as
     * a separate row.
     */
    private void search(String keyword) {
        Navigator.startSearchResult(activity, keyword);
        saveHistory(keyword);
        searchBar.setEditText("");
    }

    private void loadHotKeywords() {
        HotKeywordsRequest task = new HotKeywordsRequest();
        task.setCallback(new ApiCallback<List<String>>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator covers only this request and is removed in onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onSuccess(List<String> strings) {
                // A null or empty response leaves the section hidden; errors are ignored, so the
                // section also stays hidden on failure.
                hotKeywords = strings;

                if (hotKeywords != null && hotKeywords.size() > 0) {
                    hotKeywordLayout.setVisibility(View.VISIBLE);
                    hotKeywordTags.setTagsWithColor(hotKeywords, false);
                } else {
                    hotKeywordLayout.setVisibility(View.GONE);
                }
            }
        });
        task.execute(this);
    }

    private void onKeywordChanged(String keyword) {
        // An empty field empties the suggestion adapter and swaps the tag area back in; any text
        // hides the tags and shows the suggestion list before results arrive.
        if (TextUtils.isEmpty(keyword)) {
            suggestAdapter.getData().clear();
            suggestAdapter.notifyDataSetChanged();
            tagsLayout.setVisibility(View.VISIBLE);
            suggestRecycler.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.GONE);
            suggestRecycler.setVisibility(View.VISIBLE);
            SuggestRequest task = new SuggestRequest(keyword);
            task.setCallback(new ApiCallback<List<Suggest>>() {
                @Override
                public void onError(int statusCode, String error) {
                }

                @Override
                public void onSuccess(List<Suggest> suggests) {
                    // Each response replaces the whole list rather than adding to it.
                    suggestAdapter.replaceData(suggests);
                    suggestAdapter.notifyDataSetChanged();
                }
            });
            task.execute(this);
        }
    }

    private void loadHistory() {
        // The stored value is a JSON array of strings under "history_keyword"; if it is missing or
        // empty, the in-memory historyList is kept as it was.
        String history = cache.getString("history_keyword");
        if (!TextUtils.isEmpty(history)) {
            historyList = JsonUtils.parseList(history, String.class);
        }

        if (historyList != null && historyList.size() > 0) {
            historyAdapter.replaceData(historyList);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both the in-memory list and the stored key, then hides the section at once without
     * waiting for onResume.
     */
    private void clearHistory() {
        if (historyList != null) {
            historyList.clear();
        }
        if (cache != null) {
            cache.remove("history_keyword");
        }
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Appends to the end and keeps at most 20 entries by dropping the oldest: with 20 saved, a
     * 21st search brings the size to 21, index 0 is removed and 20 remain. The whole list is
     * re-serialised and written back on each call.
     */
    private void saveHistory(String keyword) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        historyList.add(keyword);
        if (historyList.size() > 20) {
            historyList.remove(0);
        }
        cache.putString("history_keyword", JsonUtils.toJson(historyList));
    }

    @Override
    public void finish() {
        // The slide_out_bottom exit animation is applied on every finish, including the back image
        // in the action bar.
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }
}
