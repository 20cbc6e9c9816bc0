/*
 * Shows one guide page: a full background image and, when asked for, a close button that finishes
 * the hosting activity. newInstance packs position, background resource and close flag into the
 * arguments bundle. initState reads the flag and the position back, and bindViews applies the
 * background and sets up the button.
 */
package com.qualedex.myapplication.ui.splash;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseFragment;

/**
 * 引导页面
 */
public class GuideFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and the readers below.
     */
    private static String argShowClose = "showClose";
    private static String argPosition = "position";
    private static String argResId = "resId";

    private boolean showClose;
    private int position;

    public static Fragment newInstance(int position, int resId, boolean showClose) {
        Bundle bundle = new Bundle();
        bundle.putInt(argPosition, position);
        bundle.putInt(argResId, resId);
        bundle.putBoolean(argShowClose, showClose);
        Fragment fragment = new GuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initState() {
        // getArguments is non-null here only when the fragment was built through newInstance.
        showClose = getArguments().getBoolean(argShowClose);
        position = getArguments().getInt(argPosition);
    }

    @Override
    protected void bindViews() {
        FrameLayout layout = (FrameLayout) findView(R.id.ll_bg);
        // The background resource is read straight from the arguments rather than from a field.
        layout.setBackgroundResource(getArguments().getInt(argResId));

        Button closeButton = (Button) findView(R.id.btn_close);
        // Relies on initState having run first; otherwise showClose is still false and the button
        // stays hidden.
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }


}
