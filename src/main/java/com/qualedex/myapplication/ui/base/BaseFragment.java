/*
 * Base for the app's fragments: it keeps the host activity as host when that activity implements
 * BaseFragmentListener, and it reports tag to PageTracker on every pause. It manages one loading
 * dialog on the host activity, which is shown on request and dismissed again in onStop and
 * onDestroyView.
 */
package com.qualedex.myapplication.ui.base;

import android.content.Context;

import com.qualedex.component.app.lifecycle.LifecycleFragment;
import com.qualedex.component.util.ToastUtils;
import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.myapplication.util.PageTracker;

public abstract class BaseFragment extends LifecycleFragment {

    protected BaseFragmentListener host;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the listener, host is left unchanged, which is null on
        // a first attach.
        if (context instanceof BaseFragmentListener) {
            host = (BaseFragmentListener) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.trackPage(tag);
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }

    protected void showToast(String msg) {
        // Needs an attached, non-finishing activity; the message itself is not checked for empty.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.show(getActivity(), msg);
        }
    }

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(CharSequence message) {
        // The default here is cancelable, the opposite of BaseActivity's default.
        showLoading(message, true);
    }

    protected void showLoading(CharSequence message, boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.create(getActivity(), message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 宿主Activity可实现此接口
     */
    public interface BaseFragmentListener {

    }
}
