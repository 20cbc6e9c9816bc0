/*
 * Shows one product's brand and article number, loads a list of complaint types from the server
 * into a three-column grid of selectable chips, and submits the typed description together with
 * the selected type for that product. The product arrives through the fragment arguments and is
 * read in initState, which must run before bindViews because bindViews reads it. The typeAdapter
 * field links the two requests: it exists only after the type request succeeds, and
 * submitComplaint reads its selected index to choose the type string it sends.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.FullyGridLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.request.ContentSubmitRequest;
import com.qualedex.myapplication.request.StringGroupRequest;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class ProductComplaintFragment extends BaseFragment {
    private TextView productNameView;
    private RecyclerView recyclerView;
    private EditText contentEdit;
    private Button submitButton;
    /**
     * Deserialized from the "product" argument; bindViews and submitComplaint both read it.
     */
    private Product product;
    /**
     * Stays null until the type request returns a non-null list, so submitting before then does
     * nothing.
     */
    private ComplaintTypeAdapter typeAdapter;

    /**
     * Stores the product under the "product" key, which initState reads back.
     */
    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        Fragment fragment = new ProductComplaintFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_complaint_error;
    }

    @Override
    protected void initState() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected void bindViews() {
        productNameView = (TextView) findView(R.id.tv_product_name);
        // Joins brand and article number with an ampersand, so brand "Acme" and article number
        // "X100" show as "Acme&X100".
        productNameView.setText(product.getBrand() + "&" + product.getArticle_number());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        contentEdit = (EditText) findView(R.id.et_content);
        submitButton = (Button) findView(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });
    }

    @Override
    protected void initData() {
        loadComplaintTypes();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fetches the complaint types asynchronously; the adapter, layout manager and decoration are
     * only set up in onSuccess, so the grid stays empty if the call fails or returns no list.
     */
    private void loadComplaintTypes() {
        StringGroupRequest task = new StringGroupRequest();
        task.setCallback(new ApiCallback<Group<String>>() {
            @Override
            public void onError(int code, String msg) {
                showToast("获取错误类型失败");
            }

            @Override
            public void onSuccess(Group<String> group) {
                // A null group or null list leaves typeAdapter null, which later makes
                // submitComplaint return without sending.
                if (group != null && group.getList() != null) {
                    typeAdapter = new ComplaintTypeAdapter(getActivity());
                    typeAdapter.replaceData(group.getList());
                    typeAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Stores the tapped position, then rebinds every item so the old chip
                            // loses its highlight and the new one gains it.
                            typeAdapter.setSelectedIndex(position);
                            typeAdapter.notifyDataSetChanged();
                        }
                    });
                    recyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
                    // Converts 4dp to pixels for each side of every chip, so two neighbouring
                    // chips end up 8dp apart.
                    recyclerView.addItemDecoration(new ComplaintSpaceItemDecoration(ScreenUtils.dp2px(getActivity(), 4.0F)));
                    recyclerView.setAdapter(typeAdapter);
                }
            }
        });
        task.execute(this);
    }

    /**
     * 提交投诉信息
     */
    private void submitComplaint() {
        String content = contentEdit.getText().toString();
        // The empty-text check comes first, so the user is prompted for a description even when
        // the types have not loaded.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入问题描述");
            return;
        }
        if (product == null || typeAdapter == null) {
            return;
        }
        // The selected index starts at 0, so the first type is sent if the user never picked
        // one.
        String type = typeAdapter.getItem(typeAdapter.getSelectedIndex());
        // Sends the product id, the selected type string and the raw description text.
        ContentSubmitRequest task = new ContentSubmitRequest(product.getId(), type, content);
        task.setCallback(new ApiCallback<String>() {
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
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String s) {
                showToast("提交成功");
                // Only the description is cleared after success; the selected type stays as it
                // was.
                contentEdit.setText("");
            }
        });
        task.execute(this);
    }

    /**
     * Binds each complaint type string to a chip and keeps the single selected index that
     * submitComplaint reads.
     */
    private class ComplaintTypeAdapter extends ContextAdapter<String> {
        private int selectedIndex = 0;

        public ComplaintTypeAdapter(Context context) {
            super(context);
        }

        public void setSelectedIndex(int i) {
            selectedIndex = i;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_complaint_error_type;
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.tv_content, item);
            int position = holder.getPosition();
            // The holder's position is compared with selectedIndex, so only the chip at that
            // position gets the theme colour and border; all others are drawn grey.
            if (selectedIndex == position) {
                holder.setTextColorRes(R.id.tv_content, R.color.common_theme);
                holder.setBackgroundResource(R.id.tv_content, R.drawable.bg_corner_theme_border_white);
            } else {
                holder.setTextColorRes(R.id.tv_content, R.color.gray_4c4c4c);
                holder.setBackgroundResource(R.id.tv_content, R.drawable.bg_corner_gray_border_white);
            }
        }
    }

    /**
     * Adds the same padding on all four sides of every item, whatever its position.
     */
    private class ComplaintSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public ComplaintSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
