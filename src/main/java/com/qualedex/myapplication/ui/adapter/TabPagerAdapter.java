/*
 * Pages over a fixed list of fragments. Each one is added to the FragmentManager without a
 * container, and its view is then moved into the ViewPager by hand. As the page listener, it calls
 * onPause on the outgoing fragment and onResume on the incoming one. Each page event is then
 * forwarded to an optional OnExtraPageChangeListener.
 */
package com.qualedex.myapplication.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Starts at 0, so the first page is taken to be the one showing. onPageSelected pauses the
     * fragment at this index.
     */
    private int currentPosition = 0;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fragmentManager,
                           List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the fragment's view as the page
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the fragment stays added, so instantiateItem later just
        // reattaches its view.
        container.removeView(fragments.get(position).getView());
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // add without a container id leaves view placement to this adapter. The tag is the
            // simple class name, so two fragments of one class share a tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();

            // 立即执行已提交的事务，使fragment的视图可用
            fragmentManager.executePendingTransactions();
        }

        // addView on a view that already has a parent throws IllegalStateException, so a view
        // still attached is left in place.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        return fragment.getView();
    }

    private OnExtraPageChangeListener extraPageChangeListener;

    public void setOnExtraPageChangeListener(
            OnExtraPageChangeListener onExtraPageChangeListener) {
        extraPageChangeListener = onExtraPageChangeListener;
    }

    /**
     * Concrete class with no-op methods, so a listener overrides only the callbacks it needs.
     */
    public static class OnExtraPageChangeListener {
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (extraPageChangeListener != null) {
            extraPageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Lifecycle calls are made directly. For example, going from page 0 to page 2 pauses
        // fragment 0 and resumes fragment 2 only if it is added.
        fragments.get(currentPosition).onPause(); // 调用切换前Fargment的onPause()
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume(); // 调用切换后Fargment的onResume()
        }
        currentPosition = position;

        if (extraPageChangeListener != null) {
            extraPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (extraPageChangeListener != null) {
            extraPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Modulo wraps titles when there are fewer titles than fragments. For example, 5 fragments
        // and 3 titles give titles[1] for position 4. An empty titles array throws
        // ArithmeticException.
        return titles[position % titles.length];
    }
}
