/*
 * Shows a four-page swipeable guide with a row of dot indicators that follows the current page.
 * initData inflates the layout and attaches a GuidePagerAdapter to the ViewPager. It then builds
 * one dot per adapter page, and the page-change listener moves the enabled state from the dot at
 * currentPage to the newly selected one. Pages are fragments that the adapter creates lazily and
 * caches, and only the last page offers a close button that finishes this activity.
 */
package com.qualedex.myapplication.ui.splash;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.widget.FragmentPagerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    /**
     * Index of the page whose dot is enabled; starts at 0 to match createIndicators, which enables
     * only the first dot.
     */
    private int currentPage = 0;
    /**
     * Assigned in createIndicators, which initData calls synchronously right after adding the
     * listener, so it is set before any swipe can reach onPageSelected.
     */
    private LinearLayout indicatorLayout;
    private PagerAdapter pagerAdapter;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_guide);
        
        pagerAdapter = new GuidePagerAdapter(getFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new dot is enabled before the old one is disabled, and currentPage is stored
                // last so the next selection knows which dot to turn off; going from page 0 to 1
                // enables dot 1, disables dot 0 and stores 1.
                indicatorLayout.getChildAt(position).setEnabled(true);
                indicatorLayout.getChildAt(currentPage).setEnabled(false);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        // The dot count is taken from the adapter, so it is 4 here and stays in step with the
        // fragment array's length.
        createIndicators(pagerAdapter.getCount());

        // Entry fades in here, and finish fades out, so the guide uses fades in both directions.
        overridePendingTransition(R.anim.fade_in, R.anim.none);
    }

    private void createIndicators(int pageTotalCount) {
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);
        if (pageTotalCount > 0) {
            int imgViewPadding = 5;
            // Every dot starts disabled, with 5 px padding on each side; the selector drawable
            // draws the enabled and disabled states differently.
            for (int i = 0; i < pageTotalCount; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setPadding(imgViewPadding, imgViewPadding, imgViewPadding, imgViewPadding);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.bg_pager_dot_selector);
                imageView.setEnabled(false);
                indicatorLayout.addView(imageView);
            }
            // Only the first dot is enabled, matching currentPage starting at 0.
            indicatorLayout.getChildAt(0).setEnabled(true);
        }

        // Visibility is only changed when at least one dot exists; with no pages the layout keeps
        // the visibility given in the layout file.
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses a fade-out instead of the default transition.
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press is consumed so it does not leave the guide; only repeated key events
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    class GuidePagerAdapter extends FragmentPagerAdapter {

        /**
         * Cache of page fragments, one slot per page; its length is the page count.
         */
        Fragment[] fragments = new Fragment[4];

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is built the first time its position is requested, and the cached one is
            // returned after that. Positions 0 to 2 use the three guide backgrounds without a
            // close button, and position 3 uses the splash background with the button. A position
            // outside 0..3 throws ArrayIndexOutOfBoundsException.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = GuideFragment.newInstance(position, R.drawable.bg_guide_1, false);
                        break;
                    case 1:
                        fragments[position] = GuideFragment.newInstance(position, R.drawable.bg_guide_2, false);
                        break;
                    case 2:
                        fragments[position] = GuideFragment.newInstance(position, R.drawable.bg_guide_3, false);
                        break;
                    case 3:
                        fragments[position] = GuideFragment.newInstance(position, R.drawable.bg_splash, true);
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
