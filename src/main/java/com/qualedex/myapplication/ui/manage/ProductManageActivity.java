/*
 * Three-page pager of ProductListFragment instances for states 0, 1 and 2, titled from TITLES,
 * with a RadioGroup kept in step with the pager. Checking a radio button moves the pager to that
 * page. The adapter, registered as the pager's page-change listener, reports selections through
 * its extra listener, which stores currentPosition and checks the matching button.
 * onActivityResult forwards results to the fragment at currentPosition.
 */
package com.qualedex.myapplication.ui.manage;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductManageActivity extends BaseActivity implements BaseFragment.BaseFragmentListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private int currentPosition = 0;
    private TabPagerAdapter pagerAdapter;

    /**
     * The order matches the fragments added below, states 0 to 2, and buttons rb_1 to rb_3.
     */
    private static final String[] TITLES = {"在售商品", "下架商品", "异常商品"};

    @Override
    protected void initListener() {
        setTitleBar("产品管理");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_product_manage);

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ProductListFragment.newInstance(0));
        fragments.add(ProductListFragment.newInstance(1));
        fragments.add(ProductListFragment.newInstance(2));

        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, TITLES);
        pagerAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Assumes the RadioGroup's child order matches page order, so page 1 checks the
                // second child's id.
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        // The adapter is registered only after setCurrentItem(0) and after radioGroup is found. As
        // a result, the initial selection never reaches the callback above while radioGroup is
        // unset.
        viewPager.addOnPageChangeListener(pagerAdapter);
        // Checking a button moves the pager; swiping checks the page's button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button id maps to a fixed page index; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment of the selected page.
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

}
