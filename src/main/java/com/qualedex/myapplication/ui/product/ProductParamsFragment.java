/*
 * Lists a product's properties as title and value rows in a vertical list. initData copies the
 * props from the product passed in the fragment arguments into the adapter. When the list is empty
 * it adds one placeholder row instead. A private decoration adds spacing so the first row has room
 * above it.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductParamsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ProductParamAdapter adapter;
    private Product product;

    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        Fragment fragment = new ProductParamsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_params;
    }

    @Override
    protected void initState() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Item offsets are in pixels, so this is 16 pixels of spacing, not 16dp.
        recyclerView.addItemDecoration(new ParamSpaceItemDecoration(16));
    }

    @Override
    protected void initData() {
        // If the product or its props are null, no adapter is ever set and the list stays blank.
        if (product != null && product.getProps() != null) {
            adapter = new ProductParamAdapter(getActivity());
            adapter.replaceData(product.getProps());
            // An empty props list gets one placeholder whose name is empty. That sends it down the
            // else branch in convert, so the placeholder text fills the title and the content is
            // blank.
            if (product.getProps().size() == 0) {
                Product.PropsBean propsBean = new Product.PropsBean();
                propsBean.setPname("");
                propsBean.setVname("暂无数据");
                adapter.addItem(propsBean);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private final class ProductParamAdapter extends ContextAdapter<Product.PropsBean> {

        public ProductParamAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_product_param_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, Product.PropsBean item) {
            // A row with a name shows "name：" as its title and the value as its content; a row
            // without a name shows the value alone in the title slot.
            if (!TextUtils.isEmpty(item.getPname())){
                holder.setText(R.id.tv_title, item.getPname() + "：");
                holder.setText(R.id.tv_content, item.getVname());
            }else {
                holder.setText(R.id.tv_title, item.getVname());
                holder.setText(R.id.tv_content, "");
            }
        }
    }

    private class ParamSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public ParamSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first row gets space above it; every row gets space below, so rows end up
            // one space apart with a margin at the top.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.bottom = space;
                outRect.top = space;
            } else {
                outRect.bottom = space;
            }
        }
    }
}
