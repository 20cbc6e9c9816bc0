/*
 * Base platform fragment that logs each lifecycle callback and records the current LifecycleState.
 * In onCreate it fetches the input method service and calls initState. In onCreateView it inflates
 * getLayoutId and calls bindViews. In onActivityCreated it calls initData, so the views are
 * already bound when data loads. findView looks up children of the inflated root. It returns null
 * before onCreateView, or when the layout id is zero or negative.
 */
package com.qualedex.component.app.lifecycle;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qualedex.component.log.Logger;

/**
 * <b>LifecycleFragment</b><br>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class LifecycleFragment extends Fragment {

    protected final String tag = getClass().getSimpleName();

    private InputMethodManager inputMethodManager;

    private LifecycleState state = LifecycleState.NONE;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag, "onCreate");
        state = LifecycleState.CREATE;
        // getActivity() is non-null here because onAttach has already run.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(tag, "onCreateView");
        int layoutId = getLayoutId();
        View contentView;
        if (layoutId > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutId, container, false);
            bindViews();
            contentView = rootView;
        } else {
            // With no layout, the platform Fragment's default is used, which returns null and
            // leaves the fragment without a view; bindViews is not called.
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(tag, "onActivityCreated");
        // Runs after onCreateView, so views bound in bindViews are available to initData.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(tag, "onStart");
        state = LifecycleState.START;
    }

    @Override
    public void onResume() {
        super.onResume();
        state = LifecycleState.RESUME;
        Logger.d(tag, "onResume");
        Logger.logResume(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        state = LifecycleState.PAUSE;
        Logger.d(tag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        state = LifecycleState.STOP;
        Logger.d(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = LifecycleState.DESTROY;
        Logger.d(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        state = LifecycleState.DETACH;
        Logger.d(tag, "onDetach");
    }

    protected abstract int getLayoutId();

    protected abstract void initState();

    /**
     * Searches only below rootView; it is null-safe when no layout was inflated.
     */
    protected View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected abstract void bindViews();

    protected abstract void initData();
}
