/*
 * Loads the express-company list and turns it into one tab per company, with an extra first tab
 * for all companies; each tab holds an ExpressListFragment built from that company's id. The pager
 * and its tab strip are set up only after the request succeeds. The strip's page listener keeps
 * currentPosition and tells the adapter, and onActivityResult sends results to the fragment on the
 * selected tab.
 */
package com.qualedex.myapplication.ui.express;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ExpressListRequest;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpressListActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, set by the tab strip's listener; 0 is the all-companies tab.
     */
    private int currentPosition = 0;

    @Override
    protected void initListener() {
        setTitleBar("快递公司");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Only the layout is set here; the pager views are looked up once data arrives.
        setContentView(R.layout.activity_photography);

    }

    @Override
    protected void initPresenter() {
        // Takes no parameters: the whole company list is fetched once, with a loading dialog shown
        // around it.
        ExpressListRequest task = new ExpressListRequest();
        task.setCallback(new ApiCallback<Group<Express>>() {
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
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(Group<Express> group) {
                showExpressList(group);
            }
        });
        task.execute(this);
    }

    private void showExpressList(Group<Express> group) {
        List<Express> list = group.getList();
        // Leading "all companies" tab without an id
        Express expressAll = new Express();
        expressAll.setTitle("全部快递");
        // Inserted at index 0 of the returned list itself; with 3 companies from the server the
        // pager gets 4 tabs, and titles[0] is this entry. Its id is not set here, so its fragment
        // gets no company filter.
        list.add(0, expressAll);


        int size = list.size();
        List<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[size];

        for (int i = 0; i < size; i++) {
            Express express = list.get(i);
            titles[i] = express.getTitle();
            // Titles and fragments are filled in the same loop, so tab i always matches fragment
            // i.
            fragments.add(ExpressListFragment.newInstance(express.getId()));
        }

        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, titles);
        // Left empty: selection is reported through the tab strip's listener below.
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
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Passes each selection on to the adapter as well.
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
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
