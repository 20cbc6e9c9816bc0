/*
 * Activity base that listens for broadcast intents: the subclass lists the actions in fillActions,
 * one receiver is registered for them in onCreate and unregistered in onDestroy, and each received
 * intent's action string is passed to onActionReceived.
 */
package com.qualedex.myapplication.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReceiverActivity extends BaseActivity {

    private List<String> actions = new ArrayList<>();
    /**
     * Only the action string is forwarded; the intent's extras and data are not passed on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionReceived(intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Actions are collected and registered once, after super.onCreate, and unregistered in
        // onDestroy, so a stopped activity still receives them but never twice.
        fillActions(actions);
        registerActions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the receiver stays registered until the parent's teardown
        // has run.
        unregisterActions();
    }

    /**
     * With an empty action list the filter matches no action, so the receiver gets nothing.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        int length = actions.size();
        for (int i = 0; i < length; i++) {
            filter.addAction(actions.get(i));
        }
        registerReceiver(receiver, filter);
    }

    private void unregisterActions() {
        unregisterReceiver(receiver);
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
