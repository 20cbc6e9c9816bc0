/*
 * Shows the download history for one product in a vertical list under a fixed header layout.
 * bindViews builds the list and adds the header first. initData then asks the server for the logs
 * of the product's id and swaps them into the adapter. The product comes from the fragment
 * arguments in initState, which loadDownloadLogs needs for the id.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.request.ProductDownloadLogRequest;
import com.qualedex.myapplication.ui.adapter.DownloadLogAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;
import com.qualedex.myapplication.widget.SpaceItemDecoration;

import java.util.List;

public class ProductDownloadLogFragment extends BaseFragment {
    private Product product;
    private DownloadLogAdapter adapter;

    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        Fragment fragment = new ProductDownloadLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_download_log;
    }

    @Override
    protected void initState() {
        product = (Product) getArguments().getSerializable("product");
    }

    @Override
    protected void bindViews() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Adds a spacing decoration of 8 between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 8));
        // Inflated with a null parent, so the header's root layout parameters from XML are not
        // applied.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_product_download_header, null);
        adapter = new DownloadLogAdapter(getActivity());
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadDownloadLogs();
    }

    private void loadDownloadLogs() {
        // Requests the logs by the product id read in initState.
        ProductDownloadLogRequest task = new ProductDownloadLogRequest(product.getId());
        task.setCallback(new ApiCallback<List<ProductDownloadLog>>() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(List<ProductDownloadLog> group) {
                // Replaces any earlier rows with the returned list and redraws.
                adapter.replaceData(group);
                adapter.notifyDataSetChanged();
            }
        });
        task.execute(this);
    }
}
