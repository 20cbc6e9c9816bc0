package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.viewflow.CircleFlowIndicator;
import com.qualedex.component.widget.viewflow.ViewFlow;
import com.qualedex.myapplication.R;

import java.util.List;

/**
 * Auto-scrolling image banner as wide as the screen, with its height taken from whRatio. The
 * adapter loops endlessly over the given image URLs.
 */
public class ImageViewFlow extends FrameLayout {

    private View container;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private int screenWidth;
    private int imageHeight;
    private int scaleType;

    private int timeSpan = 5000;
    private float whRatio = 0.4f;

    private ImageAdapter adapter;
    private ItemClickListener itemClickListener;

    public ImageViewFlow(Context context) {
        super(context);
        init();
    }

    public ImageViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Height is screenWidth * whRatio, truncated to int. For example, 1080 px at 0.4 gives 432 px.
     * The container is inflated unattached, so these explicit layout params are the ones used when
     * it is added.
     */
    private void init() {
        container = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_autoscroll_viewflow, this, false);
        viewFlow = (ViewFlow) container.findViewById(R.id.viewflow);
        viewFlow.setTimeSpan(timeSpan);
        flowIndicator = (CircleFlowIndicator) container.findViewById(R.id.viewflowindic);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        imageHeight = (int) (screenWidth * whRatio);
        container.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, imageHeight));
        addView(container);
    }

    /**
     * 设置宽高比例
     *
     * @param ratio
     */
    public void setWHRatio(float ratio) {
        // Recomputes the height from the same screen width. For example, 720 px at 0.5 gives 360
        // px. Pages already bound keep the size they were loaded at.
        this.whRatio = ratio;
        imageHeight = (int) (screenWidth * whRatio);
        container.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, imageHeight));
        requestLayout();
    }

    /**
     * 设置图片缩放类型
     *
     * @param scaleType
     */
    public void setScaleType(int scaleType) {
        // Read in getView when each page is bound, so set it before setData for every page to use
        // it.
        this.scaleType = scaleType;
    }

    /**
     * 设置滚动时间间隔
     *
     * @param timeSpan
     */
    public void setTimeSpan(int timeSpan) {
        // Only stored here. The flow picks it up on the next setData call.
        this.timeSpan = timeSpan;
    }

    /**
     * 设置是否自动滚动
     *
     * @param autoScroll
     */
    public void setAutoScroll(boolean autoScroll) {
        viewFlow.setAutoScroll(autoScroll);
    }

    /**
     * 设置滚动数据
     *
     * @param advList
     */
    public void setData(List<String> advList) {
        // A null list hides the banner. An empty list is still shown, and the adapter reports zero
        // pages for it.
        if (advList == null) {
            hideFlow();
            return;
        }
        final int advCount = advList.size();
        adapter = new ImageAdapter(getContext(), advList);
        viewFlow.setTimeSpan(timeSpan);
        // Starts far into the looping range so the user can swipe backward at once. For example, 3
        // items gives position 3000, and 3000 % 3 = 0 shows the first item.
        viewFlow.setSelection(advCount * 1000);
        // The real item count, since the adapter's own count is Integer.MAX_VALUE.
        viewFlow.setValidCount(advCount);
        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setAdapter(adapter);
        viewFlow.startAutoScroll();
        viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // position is the looping adapter position; modulo the list size it is the
                    // list index.
                    itemClickListener.onItemClick(parent, view, position % advCount, id);
                }
            }
        });
        showFlow();
    }

    public void hideFlow() {
        viewFlow.setVisibility(View.GONE);
        flowIndicator.setVisibility(View.GONE);
    }

    public void showFlow() {
        viewFlow.setVisibility(View.VISIBLE);
        flowIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        viewFlow.startAutoScroll();
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        viewFlow.stopAutoScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class ImageAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;
        private int itemCount;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ImageAdapter(Context context, List<String> list) {
            this.context = context;
            this.items = list;
            this.itemCount = items.size();
        }

        @Override
        public int getCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            // Effectively endless pages so the banner loops. getItemAt maps each position back
            // into the list.
            return Integer.MAX_VALUE;
        }

        public String getItemAt(int position) {
            // Wraps the looping position into the list. For example, with 3 items, position 3001
            // gives index 1.
            return items.get(position % itemCount);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item layout's root must be an ImageView, because the inflated or recycled view
            // is cast directly.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_viewflow_item, null);
            }
            ImageView imageView = (ImageView) convertView;

            // scale type 1 loads through the request builder at the view's fixed size
            if (scaleType == 1) {
                Glide.with(context).load(getItemAt(position))
                        .fitCenter()
                        .override(screenWidth, imageHeight)
                        .placeholder(R.drawable.global_default)
                        .into(imageView);
            } else {
                ImageLoader.loadResizedWithPlaceholderFit(context, imageView, getItemAt(position), screenWidth, imageHeight, R.drawable.global_default);
            }

            return convertView;
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
