/*
 * Full-screen image pager. initData reads the URL list and installs an adapter that creates one
 * ImageView per page and loads it through ImageLoader; initPresenter then jumps to the requested
 * start page. Both the page-change listener and that first jump go through showIndex, which keeps
 * the "current/total" label in step with the pager. Tapping any image finishes the activity.
 */
package com.qualedex.myapplication.ui.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 大图浏览：左右翻看 "image_urls"，从第 "image_selected_index" 张开始，点图片关闭
 */
public class ImageBrowseActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView indexText;
    private ArrayList<String> imageUrls;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_browse);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.tv_index);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void initData() {
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list, so getCount and showIndex never see null.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so key and view are
                // compared by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets its own view. It is added to the container before loading starts
                // and removed again in destroyItem when the pager drops the page.
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.load(activity, imageView, imageUrls.get(position));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void initPresenter() {
        int index = getIntent().getIntExtra("image_selected_index", 0);
        // ViewPager clamps the index into range, so 5 with 3 images lands on the last page. That
        // is why the label reads getCurrentItem rather than index.
        viewPager.setCurrentItem(index);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // position is zero-based, so page 0 of 3 shows "1/3". An empty list clears the label.
        indexText.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
    }
}
