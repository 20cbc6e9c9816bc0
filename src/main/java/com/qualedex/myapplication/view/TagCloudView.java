/*
 * A flow layout that places tag views left to right and wraps them onto a new line when the next
 * one will not fit in the padded width. Child views come from a DataAdapter. setAdapter registers
 * an observer so every data change runs syncViews, which reuses, adds or removes children to match
 * the item count and binds a click handler for each position. onMeasure groups the children into
 * TagLine rows and sums their heights. onLayout then places each row, widening the tags of every
 * row but the last so the row fills the width.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.adapter.ListViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.DataAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 标签view
 *
 */
public class TagCloudView extends ViewGroup {

    private OnTagClickListener tagClickListener;
    private List<TagLine> lines = new ArrayList<>();
    private DataAdapter<String> adapter;
    private DataObserver dataObserver;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Field initialisers run after the superclass constructor, so getResources is usable here;
     * these are the 8dp and 4dp fallbacks, in pixels.
     */
    private final float defaultHorizontalSpacing = dpToPx(8);
    private final float defaultVerticalSpacing = dpToPx(4);
    private Random random = new Random();

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle serves as both the default style attribute and the default style resource.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TagView, defStyle, defStyle);
        // getDimension returns pixels and the cast drops the fraction, so 12.6px becomes 12.
        horizontalSpacing = (int) ta.getDimension(
                R.styleable.TagView_horizontalSpacing, defaultHorizontalSpacing);
        verticalSpacing = (int) ta.getDimension(
                R.styleable.TagView_verticalSpacing, defaultVerticalSpacing);
        ta.recycle();
    }

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Binds adapter items to child views, passing existing children as the convert view so the
     * adapter can rebind them in place.
     */
    private void syncViews() {
        // An empty or absent adapter leaves no tags shown.
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        int preViewCount = getChildCount();
        final int newViewCount = adapter.getCount();

        // 如果新view小于原来的view数量，需要删除多余的
        if (preViewCount > newViewCount) {
            int deleteCount = preViewCount - newViewCount;
            // Removes from the end, so the first newViewCount children stay and are rebound below.
            for (int i = 0; i < deleteCount; i++) {
                preViewCount = preViewCount - 1;
                removeViewAt(preViewCount);
            }
            for (int i = 0; i < newViewCount; i++) {
                final int position = i;
                // The returned view is not added, so only changes the adapter makes to the passed
                // child show on screen.
                View view = adapter.getView(i, getChildAt(i), this);
                // Each handler captures its loop index in position, so a click reports the item
                // index.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else if (preViewCount < newViewCount) {
            for (int i = 0; i < newViewCount; i++) {
                View view;
                final int position = i;
                if (i < preViewCount) {
                    view = adapter.getView(i, getChildAt(i), this);
                } else {
                    // Children beyond the old count get a fresh view from the adapter, appended in
                    // item order.
                    view = adapter.getView(i, null, this);
                    addView(view);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        } else {
            // 如果新数据和原来数目一样，直接拿过来设置
            for (int i = 0; i < newViewCount; i++) {
                final int position = i;
                View view = adapter.getView(i, getChildAt(i), this);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt from scratch on every measure pass, and onLayout places exactly this
        // list.
        lines.clear();
        // Uses the spec size whatever the mode, so the width never shrinks to fit the tags.
        int ownWidth = MeasureSpec.getSize(widthMeasureSpec);

        int width = ownWidth - this.getPaddingLeft() - this.getPaddingRight();

        TagLine line = null;
        int childrenCount = this.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            // measureChild subtracts this view's padding from the parent specs before measuring
            // the tag.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            if (line == null) {
                line = new TagLine(width, horizontalSpacing);
                line.addView(getChildAt(i));
                lines.add(line);
            } else {
                // A tag that does not fit starts a new row; the first tag of a row always goes in,
                // even when it is wider than the row.
                if (line.canFit(getChildAt(i))) {
                    line.addView(getChildAt(i));
                } else {
                    line = new TagLine(width, horizontalSpacing);
                    line.addView(getChildAt(i));
                    lines.add(line);
                }
            }
            // Each row is marked for stretching as it receives tags, then the row holding the
            // final child is switched back, so only that last row keeps natural widths; a single
            // row is never stretched.
            line.setAverage(true);
            if (childrenCount == i + 1) {
                line.setAverage(false);
            }
        }

        int heightNeeded = this.getPaddingTop() + this.getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            TagLine line1 = lines.get(i);
            heightNeeded += line1.lineHeight;
        }
        // Spacing goes only between rows: three rows of 40px with 4px spacing and no padding need
        // 128px.
        heightNeeded += Math.max(lines.size() - 1, 0) * verticalSpacing;
        setMeasuredDimension(ownWidth, heightNeeded);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every row starts at the left padding, and rows stack downward with verticalSpacing
        // between them.
        int startl = this.getPaddingLeft();
        int startt = this.getPaddingTop();

        for (int i = 0; i < lines.size(); i++) {
            TagLine line = lines.get(i);
            line.layoutViews(startt, startl);
            startt += line.lineHeight;
            if (i != lines.size() - 1) {
                startt += verticalSpacing;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Builds plain ViewGroup.LayoutParams from XML attributes; measuring and layout here take no
     * account of margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * A later adapter replaces the earlier one and takes over the observer, so its settings, such
     * as the colour mode, are used.
     */
    public void setAdapter(DataAdapter adapter) {
        if (this.adapter == null) {
            this.adapter = adapter;
            if (dataObserver == null) {
                dataObserver = new DataObserver();
                this.adapter.registerDataSetObserver(dataObserver);
            }
            syncViews();
        } else {
            this.adapter.unregisterDataSetObserver(dataObserver);
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(dataObserver);
            syncViews();
        }
    }

    /**
     * 初始化标签列表
     */
    public void setTagList(List<String> list) {
        setTagsWithColor(list, false);
    }

    /**
     * Each call builds a new adapter, which setAdapter swaps in and moves the observer to.
     */
    public void setTagsWithColor(List<String> list, boolean randomColor) {
        ColorTagAdapter myAdapter = new ColorTagAdapter(getContext(), list);
        myAdapter.setRandomColor(randomColor);
        setAdapter(myAdapter);
    }

    public void setOnTagClickListener(OnTagClickListener l) {
        tagClickListener = l;
    }

    /**
     * One row of tags: it tracks the width used including gaps, the tallest tag height, and
     * whether leftover width is shared out at layout.
     */
    private class TagLine {
        private List<View> views = new ArrayList<>();
        /**
         * 最大宽度
         */
        private int maxWidth;
        private int lineWidth;
        private int lineHeight;
        /**
         * 水平间距
         */
        private float horizontalSpace;
        private boolean average;

        public TagLine(int maxWidth, float horizontalSpace) {
            this.maxWidth = maxWidth;
            this.horizontalSpace = horizontalSpace;
        }

        /**
         * A first tag wider than the row counts as exactly maxWidth, so the row reports no
         * leftover space; each later tag adds its width plus one gap.
         */
        public void addView(View view) {
            int widthNeeded = view.getMeasuredWidth();
            int heightNeeded = view.getMeasuredHeight();
            if (views.size() == 0) {
                if (widthNeeded > maxWidth) {
                    lineWidth = maxWidth;
                    lineHeight = heightNeeded;
                } else {
                    lineWidth = widthNeeded;
                    lineHeight = heightNeeded;
                }
            } else {
                lineWidth += widthNeeded + horizontalSpace;
                lineHeight = lineHeight < heightNeeded ? heightNeeded : lineHeight;
            }
            views.add(view);
        }

        /**
         * Room left is maxWidth minus used width minus one gap: with 300, 200 and 8, a tag up to
         * 92px wide fits and a 93px one does not.
         */
        public boolean canFit(View view) {
            if (views.size() == 0) {
                return true;
            }
            if (view.getMeasuredWidth() > maxWidth - lineWidth - horizontalSpace) {
                return false;
            } else {
                return true;
            }
        }

        public void layoutViews(int top, int left) {
            int averageWidth = 0;
            if (average) {
                // Leftover width is split evenly with integer division: 300 max, 262 used and 4
                // tags give 9px extra each, and the 2px remainder stays at the right.
                averageWidth = (maxWidth - lineWidth) / views.size();
            }
            for (View view : views) {
                int originWidth = view.getMeasuredWidth();
                int originHeight = view.getMeasuredHeight();
                // Re-measures each tag at exactly its widened width and its old height, so its
                // content lays out to the stretched size.
                view.measure(MeasureSpec.makeMeasureSpec(originWidth + averageWidth,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(originHeight,
                        MeasureSpec.EXACTLY));
                view.layout(left, top, left + view.getMeasuredWidth(),
                        top + originHeight);
                // Advances by the stretched width plus the gap, matching how lineWidth was summed.
                left += view.getMeasuredWidth() + horizontalSpace;
            }
        }

        public void setAverage(boolean average) {
            this.average = average;
        }
    }

    /**
     * 获取该位置的item
     */
    public String getItemAt(int index) {
        // Returns an empty string when there is no adapter or data, or when the index is not below
        // the data size.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > index) {
            return adapter.getItem(index);
        }
        return "";
    }

    private final class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Any data change re-syncs the children; invalidation only runs the base behaviour.
            syncViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * Binds each string to the item layout's root TextView and styles it through TagView.
     */
    private final class ColorTagAdapter extends DataAdapter<String> {

        private boolean randomColor;

        public ColorTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        public void setRandomColor(boolean randomColor) {
            this.randomColor = randomColor;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_keyword_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            tv_content.setText(item);
            if (randomColor) {
                // nextInt(9) gives an index from 0 to 8, drawn anew each time convert runs;
                // without random colour the fixed value 10 is passed.
                int colorIndex = random.nextInt(9);
                TagView.applyColorStyle(context, tv_content, item, colorIndex);
            } else {
                TagView.applyColorStyle(context, tv_content, item, 10);
            }
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
