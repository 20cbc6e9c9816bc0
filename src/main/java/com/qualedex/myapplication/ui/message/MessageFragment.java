/*
 * Shows a list of Message items in a vertical list with 8-unit spacing. The owning activity fills
 * it by calling setMessages, and this fragment's own requestData and loadPage do nothing. The type
 * given to newInstance is stored in the arguments and read back into messageType by initState.
 */
package com.qualedex.myapplication.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter.MessageAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;

import java.util.List;

public class MessageFragment extends BaseListFragment {

    private int messageType;

    /**
     * Stores the type under the "type" argument key; initState reads it back from the same key
     * once the fragment starts.
     */
    public static MessageFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new MessageAdapter(getActivity());
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh and load-more are both off because data arrives only through
        // setMessages, never from requestData or loadPage.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initState() {
        messageType = getArguments().getInt("type");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void loadPage(int pageIndex) {
    }

    public void setMessages(List<Message> messages) {
        // The whole list is handed over at once. The second argument is 0 here, where the paged
        // screens pass a total from the server.
        setData(messages, 0);
    }

    @Override
    public void onChildClick(View v, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
