/*
 * Arranges string tags left to right in rows and starts a new row whenever the next tag would pass
 * the right padding. onMeasure and onLayout run the same wrapping walk, so the size they measure
 * matches where the tags are placed. The tag views come from a DataAdapter: setAdapter registers
 * an AdapterDataObserver, and each data change calls updateViews, which reuses, adds or removes
 * children and rebinds click handlers. The setXxxTagList methods wrap a list in one of the inner
 * adapters. Each inner adapter styles its TextView through one of the static apply helpers at the
 * end.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.widget.adapter.ListViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.DataAdapter;

import java.util.List;
import java.util.Random;

public class TagView extends ViewGroup {

    /**
     * Shared by both random-colour adapters; nextInt(9) gives an index from 0 to 8.
     */
    private Random random = new Random();

    private DataAdapter<String> adapter;
    /**
     * Created on the first setAdapter call and then moved from adapter to adapter, so only one
     * observer instance ever exists.
     */
    private AdapterDataObserver adapterDataObserver;
    private OnTagClickListener listener;

    /**
     * Field initializers run after the ViewGroup constructor, so getResources() is already usable
     * here; these values apply when the layout sets no spacing attribute.
     */
    private final float defaultHorizontalSpacing = dpToPx(8.0f);
    private final float defaultVerticalSpacing = dpToPx(4.0f);

    private int horizontalSpacing ;
    private int verticalSpacing ;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With the one- and two-argument constructors, attrs may be null, and every read below
        // then returns its default.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TagView, defStyleAttr,defStyleAttr );

        // getDimension returns pixels as a float, and the cast truncates: 8dp at density 2.625 is
        // 21.0, giving 21, while 4dp gives 10.5, giving 10.
        horizontalSpacing = (int) a.getDimension(R.styleable.TagView_horizontalSpacing, defaultHorizontalSpacing);
        verticalSpacing = (int) a.getDimension(R.styleable.TagView_verticalSpacing, defaultVerticalSpacing);
        // The TypedArray is recycled only after both reads.
        a.recycle();
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A null adapter returns early; an empty one removes the tags shown.
     */
    private void updateViews() {
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() == 0) {
            removeAllViews();
            return;
        }

        int childCount = getChildCount();
        int adapterCount = adapter.getCount();
        // More children than items: drop the surplus, then rebind the rest.
        if (childCount > adapterCount) {
            int delCount = childCount - adapterCount;
            for (int i = 0; i < delCount; i++) {
                childCount--;
                // Always removing index 0 drops the first delCount children; with 5 children and 3
                // items, the old children 3 to 5 become positions 0 to 2.
                removeViewAt(0);
            }
            for (int i = 0; i < adapterCount; i++) {
                final int index = i;
                // The existing child is passed to getView as convertView so it is rebound rather
                // than inflated again.
                View convertView = adapter.getView(i, getChildAt(i), this);
                // The index is captured per position, and the listener field is read only at click
                // time, so a listener set after the adapter still receives clicks.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTagClick(index);
                        }
                    }
                });
            }
        } else if (childCount < adapterCount) {
            for (int i = 0; i < adapterCount; i++) {
                final int index = i;
                View convertView = null;
                // Positions that already have a child reuse it; positions past childCount get a
                // new view that is appended.
                if (i < childCount) {
                    convertView = adapter.getView(i, getChildAt(i), this);
                } else {
                    convertView = adapter.getView(i, null, this);
                    // addView gives a child without layout params the ViewGroup default of
                    // wrap_content in both directions.
                    addView(convertView);
                }
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTagClick(index);
                        }
                    }
                });
            }
        } else {
            // Equal counts: each child is rebound in place.
            for (int i = 0; i < adapterCount; i++) {
                final int index = i;
                View convertView = adapter.getView(i, getChildAt(i), this);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTagClick(index);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // Rows wrap at the spec size for EXACTLY and AT_MOST; an unbounded width keeps one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int lineLeft = paddingLeft;
        int lineTop = paddingTop;
        int lineMaxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            LayoutParams params = childView.getLayoutParams();
            // getChildMeasureSpec subtracts the padding from this view's spec and combines it with
            // the child's own width or height.
            childView.measure(
                    getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, params.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, params.height));

            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();

            // The running row height is raised before the wrap test, in the same order as in
            // onLayout, so both compute identical row tops.
            lineMaxHeight = Math.max(childHeight, lineMaxHeight);

            //需要换行
            if (lineLeft + childWidth + paddingRight > maxWidth) {
                // Example: maxWidth 300, 10px padding on each side, spacing 8 and three 120px
                // tags. The first two fit (140 and 268, both at most 300), but the third gives
                // 266+120+10=396 and starts a new row.
                lineLeft = paddingLeft;
                // Advances by the row's height, as onLayout does.
                lineTop += lineMaxHeight + verticalSpacing;
                lineMaxHeight = childHeight;
            }

            // lineLeft always sits one spacing past the last tag, which is why the width below
            // subtracts horizontalSpacing again.
            lineLeft += childWidth + horizontalSpacing;
            // The widest row, with the right padding, is the width the tags need.
            width = Math.max(width, lineLeft - horizontalSpacing + paddingRight);
        }
        // The height is the last row's top plus the tallest tag seen in that row plus the bottom
        // padding. With no children, the height is just the vertical padding and the width stays
        // 0.
        height += lineTop + lineMaxHeight + paddingBottom;

        // resolveSize uses the spec size for EXACTLY, the smaller of the two for AT_MOST, and the
        // wanted size for UNSPECIFIED.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap test uses the width that was actually assigned, where onMeasure used maxWidth,
        // so rows break the same way only when these widths agree.
        final int width = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int lineMaxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // GONE children get no position and take up no spacing.
            if (childView.getVisibility() == GONE) {
                continue;
            }
            final int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();

            lineMaxHeight = Math.max(childHeight, lineMaxHeight);

            if (childLeft + childWidth + paddingRight > width) {
                childLeft = paddingLeft;
                childTop += lineMaxHeight + verticalSpacing;
                lineMaxHeight = childHeight;
            }
            // Each tag is placed at the top of its row, so shorter tags are top-aligned.
            childView.layout(childLeft, childTop, childLeft + childWidth, childTop+childHeight);
            childLeft += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Plain ViewGroup.LayoutParams are built from XML, so only layout_width and layout_height are
     * read; neither pass looks at margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * A later adapter replaces the earlier one and takes over the observer. Its tags are built
     * anew, so their item layout and styling are its own.
     */
    public void setAdapter(DataAdapter adapter) {
        // First adapter: create and register the observer once, then build the children.
        if (this.adapter == null) {
            this.adapter = adapter;
            if (adapterDataObserver == null) {
                adapterDataObserver = new AdapterDataObserver();
                this.adapter.registerDataSetObserver(adapterDataObserver);
            }
            updateViews();
        } else {
            // The observer is moved from the old adapter to the new one so only the current
            // adapter triggers updateViews.
            this.adapter.unregisterDataSetObserver(adapterDataObserver);
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(adapterDataObserver);
            // Clearing first makes updateViews take the grow branch and inflate every tag from the
            // new adapter's layout.
            removeAllViews();
            updateViews();
        }
    }

    public void setTagList(List<String> dataList) {
        setTagList(dataList, false);
    }

    /**
     * Tags come from adapter_tag_item and get a colour drawn at random on each bind.
     */
    public void setRandomColorTagList(List<String> dataList) {
        RandomColorTagAdapter adapter = new RandomColorTagAdapter(getContext(), dataList);
        setAdapter(adapter);
    }

    /**
     * Tags come from adapter_keyword_item; when randomColor is false, each tag gets the gray
     * default style.
     */
    public void setTagList(List<String> dataList, boolean randomColor) {
        KeywordTagAdapter adapter = new KeywordTagAdapter(getContext(), dataList);
        adapter.setRandomColor(randomColor);
        setAdapter(adapter);
    }

    /**
     * Styles each tag by matching its text against the merchant labels.
     */
    public void setMerchantTagList(List<String> dataList) {
        MerchantTagAdapter adapter = new MerchantTagAdapter(getContext(), dataList);
        setAdapter(adapter);
    }

    /**
     * Styles each tag by matching its text against the product labels.
     */
    public void setProductTagList(List<String> dataList) {
        ProductTagAdapter adapter = new ProductTagAdapter(getContext(), dataList);
        setAdapter(adapter);
    }

    /**
     * The first size is blue, the last is orange and the rest are gray.
     */
    public void setProductSizeTagList(List<String> dataList) {
        SizeTagAdapter adapter = new SizeTagAdapter(getContext(), dataList);
        setAdapter(adapter);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position is the adapter index captured when the tag was bound.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private final class AdapterDataObserver extends DataSetObserver {
        /**
         * Any data change rebuilds the children through updateViews.
         */
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onInvalidated() {
            // Invalidation does not touch the children shown.
            super.onInvalidated();
        }
    }

    private final class RandomColorTagAdapter extends DataAdapter<String> {

        /**
         * Set to true here, and the class offers no setter, so the random branch runs.
         */
        private boolean randomColor = true;

        public RandomColorTagAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            tv_content.setText(item);
            if (randomColor) {
                // Indexes 0 to 4 map to distinct colours in applyColorStyle, and 5 to 8 fall to
                // gray. A fresh index is drawn on every bind, so a data change can recolour the
                // existing tags.
                int colorIndex = random.nextInt(9);
                TagView.applyColorStyle(context, tv_content, item, colorIndex);
            } else {
                TagView.applyColorStyle(context, tv_content, item, 10);
            }
        }
    }

    private final class KeywordTagAdapter extends DataAdapter<String> {

        /**
         * Defaults to false until setRandomColor is called.
         */
        private boolean randomColor;

        public KeywordTagAdapter(Context context, List<String> dataList) {
            super(context, dataList);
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
            // The same 0–8 draw as RandomColorTagAdapter; otherwise 10 selects the gray default.
            if (randomColor) {
                int colorIndex = random.nextInt(9);
                TagView.applyColorStyle(context, tv_content, item, colorIndex);
            } else {
                TagView.applyColorStyle(context, tv_content, item, 10);
            }
        }
    }

    private final class MerchantTagAdapter extends DataAdapter<String> {

        public MerchantTagAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_list_tag_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            TagView.applyMerchantStyle(context, tv_content, item);
        }
    }

    private final class ProductTagAdapter extends DataAdapter<String> {

        public ProductTagAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_list_tag_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            TagView.applyStyleByText(context, tv_content, item);
        }
    }

    private final class SizeTagAdapter extends DataAdapter<String> {

        public SizeTagAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            // The position checks are ordered so that with a single item, position 0 matches first
            // and that item gets blue rather than orange.
            if (holder.getPosition() == 0) {
                TagView.applyColorStyle(context, tv_content, item, 2);
            } else if (holder.getPosition() == getData().size() - 1) {
                TagView.applyColorStyle(context, tv_content, item, 1);
            } else {
                TagView.applyColorStyle(context, tv_content, item, 10);
            }
        }
    }

    /**
     * Indexes 0 to 4 each select a background and text colour; any other value, such as 10,
     * selects gray. The keyword is written last, so the caller need not set the text.
     */
    public static void applyColorStyle(Context context, TextView view, String keyword, int colorIndex) {
        switch (colorIndex) {
            case 0:
                view.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                break;
            case 1:
                view.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.blue));
                break;
            case 3:
                view.setBackgroundResource(R.drawable.bg_corner_green_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.green));
                break;
            case 4:
                view.setBackgroundResource(R.drawable.bg_corner_red_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                view.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                view.setTextColor(ContextCompat.getColor(context, R.color.gray));
                break;
        }
        view.setText(keyword);
    }

    /**
     * Matched by exact string equality in applyStyleByText; any other text is gray.
     */
    private final static String PRODUCT_TAG_RETURN = "退";         //颜色：CC66CC   粉色
    private final static String PRODUCT_TAG_EXCHANGE = "换";         //颜色：FF6600   橙色
    private final static String PRODUCT_TAG_NEW = "新款";       //颜色：蓝色


    public static void applyStyleByText(Context context, TextView view, String text) {
        // TextUtils.isEmpty also covers null, so the string switch below never receives null, on
        // which it would throw. On empty input only the colours change and the TextView keeps its
        // previous text.
        if (TextUtils.isEmpty(text)) {
            view.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
            view.setTextColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            switch (text) {
                case PRODUCT_TAG_RETURN:
                    view.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                    break;
                case PRODUCT_TAG_EXCHANGE:
                    view.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                    break;
                case PRODUCT_TAG_NEW:
                    view.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    break;
                default:
                    view.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    break;
            }
            view.setText(text);
        }
    }

    /**
     * Matched by exact string equality in applyMerchantStyle; any other text is gray.
     */
    private final static String MERCHANT_TAG_GOLD_FACTORY = "金牌厂家";       //颜色：CC66CC   粉色
    private final static String MERCHANT_TAG_DISTRIBUTOR = "经销代理";       //颜色：FF6600   橙色
    private final static String MERCHANT_TAG_FACTORY_DIRECT = "厂家直销";       //颜色：蓝色


    /**
     * Follows the same scheme as applyStyleByText: empty or unknown text is gray, and the text is
     * written only when non-empty.
     */
    public static void applyMerchantStyle(Context context, TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
            view.setTextColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            switch (text) {
                case MERCHANT_TAG_GOLD_FACTORY:
                    view.setBackgroundResource(R.drawable.bg_corner_pink_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_CC66CC));
                    break;
                case MERCHANT_TAG_DISTRIBUTOR:
                    view.setBackgroundResource(R.drawable.bg_corner_orange_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_FF6600));
                    break;
                case MERCHANT_TAG_FACTORY_DIRECT:
                    view.setBackgroundResource(R.drawable.bg_corner_blue_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    break;
                default:
                    view.setBackgroundResource(R.drawable.bg_corner_gray_border_white);
                    view.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    break;
            }
            view.setText(text);
        }
    }
}
