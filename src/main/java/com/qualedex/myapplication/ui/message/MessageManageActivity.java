/*
 * Builds a two-tab pager of MessageFragment instances, with unread first and read second. It then
 * fetches all messages in one request and splits them between the tabs by their read flag.
 * initData creates both fragments and keeps references to them, and loadMessages, started from
 * initPresenter, later pushes a list into each one. The fragments fetch nothing themselves. Tab
 * selections reported by the strip are passed on to TabPagerAdapter.onPageSelected.
 */
package com.qualedex.myapplication.ui.message;

import android.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.MessageListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageManageActivity extends BaseActivity {

    // title text
    private static final String[] tabTitles = new String[]{"未读消息", "已读消息"};
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Referenced again in the success callback of loadMessages, which fills this fragment with the
     * unread subset; readFragment gets the read subset the same way.
     */
    private MessageFragment unreadFragment;
    private MessageFragment readFragment;

    @Override
    protected void initListener() {
        setTitleBar("消息管理");
    }

    @Override
    protected void initData() {
        // The layout is set here in initData, so the viewPager and indicator lookups below depend
        // on this line running first.
        setContentView(R.layout.activity_message_manage);
        List<Fragment> fragments = new ArrayList<>();
        // Type 1 pairs with the first title and type 2 with the second, so the order of the
        // fragment list must match tabTitles.
        unreadFragment = MessageFragment.newInstance(1);
        fragments.add(unreadFragment);
        readFragment = MessageFragment.newInstance(2);
        fragments.add(readFragment);
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, tabTitles);
        pagerAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageSelected(position);
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {
        // The success callback writes straight into unreadFragment and readFragment, so both must
        // exist before the response arrives.
        loadMessages();
    }

    private void loadMessages() {
        MessageListRequest task = new MessageListRequest();
        task.setCallback(new ApiCallback<Group<Message>>() {
            @Override
            public void onError(int statusCode, String message) {
                // A failed request only shows the message, and both tabs keep whatever list they
                // already had.
                showToast(message);
            }

            @Override
            public void onSuccess(Group<Message> result) {
                // Unread and read messages are split, each list keeping the
                // response order. An empty response gives both tabs an empty list.
                List<Message> messages = result.getList();
                List<Message> unreadMessages = new ArrayList<>();
                List<Message> readMessages = new ArrayList<>();
                for (int i = 0, size = messages.size(); i < size; i++) {
                    Message msg = messages.get(i);
                    // Example: a response of [A unread, B read, C unread] puts A and C, in that
                    // order, in the first tab and B in the second.
                    if (msg.isRead()) {
                        readMessages.add(msg);
                    } else {
                        unreadMessages.add(msg);
                    }
                }
                unreadFragment.setMessages(unreadMessages);
                readFragment.setMessages(readMessages);
            }
        });
        task.execute(this);
    }

}
