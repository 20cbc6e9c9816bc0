/*
 * Fragment base that listens for broadcasts through its host activity: actions are collected in
 * onCreate, the receiver is registered on the activity when the view is created and unregistered
 * when the view is destroyed, and each action string goes to onActionReceived.
 */
package com.qualedex.myapplication.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReceiverFragment extends BaseFragment {

    private List<String> actions = new ArrayList<>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action string is passed on.
            onActionReceived(intent.getAction());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once per onCreate; a view recreated from the back stack registers again with the
        // same list.
        fillActions(actions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerActions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterActions();
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        int length = actions.size();
        for (int i = 0; i < length; i++) {
            filter.addAction(actions.get(i));
        }
        // Registered on the activity, so getActivity must be non-null at onViewCreated and at
        // onDestroyView.
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterActions() {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 添加待监听Action
     */
    protected abstract void fillActions(List<String> actions);

    /**
     * Action触发回调
     */
    protected abstract void onActionReceived(String action);
}
