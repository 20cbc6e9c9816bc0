/*
 * Builds its tabs from the server. initPresenter requests a key/value list while a loading
 * indicator is shown, and showTabs turns each entry into a tab titled with its name and holding a
 * PhotographyListFragment for its key. The strip's page listener records the selected tab in
 * currentPosition, and onActivityResult forwards results to the fragment at that position.
 */
package com.qualedex.myapplication.ui.photography;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.KeyValueListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotographyActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Index of the tab last selected through the strip; it starts at 0 to match setCurrentItem(0)
     * in showTabs.
     */
    private int currentPosition = 0;

    @Override
    protected void initListener() {
        setTitleBar("摄影服务");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Only the layout is set here; the pager and strip are wired once the tab list arrives.
        setContentView(R.layout.activity_photography);
    }

    @Override
    protected void initPresenter() {
        KeyValueListRequest task = new KeyValueListRequest();
        task.setCallback(new ApiCallback<Group<KeyValue>>() {
            @Override
            public void onStart() {
                super.onStart();
                // showLoading here is paired with dismissLoading in onFinish below.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Group<KeyValue> result) {
                showTabs(result);
            }
        });
        task.execute(this);
    }

    private void showTabs(Group<KeyValue> result) {
        List<KeyValue> keyValues = result.getList();
        List<Fragment> fragments = new ArrayList<>();
        // One title per returned item, as for the fragments.
        String[] fragmentsTitle = new String[keyValues.size()];
        // Example: entries (k1, "A") and (k2, "B") give titles ["A", "B"] and fragments for k1 and
        // k2 at the same indexes, so tab i always shows entry i.
        for (int i = 0; i < keyValues.size(); i++) {
            KeyValue keyValue = keyValues.get(i);
            fragmentsTitle[i] = keyValue.getName();
            fragments.add(PhotographyListFragment.newInstance(keyValue.getKey()));
        }
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, fragmentsTitle);
        pagerAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the adapter is notified, so onActivityResult targets the tab the
                // user last picked.
                currentPosition = position;
                pagerAdapter.onPageSelected(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go only to the fragment of the selected tab; this relies on
        // pagerAdapter, which showTabs creates.
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
