/*
 * Fetches the information categories from the server, then builds one InformationListFragment page
 * per category in a ViewPager with a tab strip above it. initData sets the layout and
 * initPresenter starts the request. The success callback creates the adapter and wires the pager
 * and tabs, so those fields stay unset until the categories arrive. The tab strip's listener
 * records the selected page in currentPosition, and onActivityResult uses it to forward results to
 * that page's fragment.
 */
package com.qualedex.myapplication.ui.information;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.InformationCategoryListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.InformationCategory;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    /**
     * Starts at 0 to match the pager's initial setCurrentItem(0). After that it is updated only by
     * the tab strip's page listener.
     */
    private int currentPosition = 0;

    @Override
    protected void initListener() {
        setTitleBar("资讯");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Only the layout is set here. The pager and tab strip are looked up in showCategories,
        // once the category request has succeeded.
        setContentView(R.layout.activity_message_manage);
    }

    @Override
    protected void initPresenter() {
        loadCategories();
    }

    private void loadCategories() {
        // onStart and onFinish bracket the request with the loading indicator. On error only a
        // toast is shown and no pages are built.
        InformationCategoryListRequest task = new InformationCategoryListRequest();
        task.setCallback(new ApiCallback<Group<InformationCategory>>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(Group<InformationCategory> response) {
                showCategories(response);
            }
        });
        task.execute(this);
    }

    /**
     * Fills fragments and titles in the same loop, so tab i shows category i's name and page i
     * lists category i's key. For example, two categories give two tabs and two list fragments. An
     * empty list gives an adapter with no pages.
     */
    private void showCategories(Group<InformationCategory> group) {
        List<InformationCategory> list = group.getList();

        List<Fragment> fragments = new ArrayList<>();
        // One title per returned item.
        String[] fragmentsTitle = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            InformationCategory category = list.get(i);
            fragmentsTitle[i] = category.getName();
            Fragment fragment = InformationListFragment.newInstance(category.getKey());
            fragments.add(fragment);
        }

        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, fragmentsTitle);
        // Left empty here; selection is handled through the tab strip listener below, which passes
        // the position on to the adapter.
        pagerAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        // The listener is set on the tab strip rather than directly on the pager. Each selection
        // updates currentPosition and is forwarded to the adapter's own onPageSelected.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks the fragment at the last selected index so the result reaches the page that is on
        // screen.
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
