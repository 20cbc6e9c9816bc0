/*
 * Tests for the message screen opened from the personal center. Page 0 holds unread messages and
 * page 1 holds read ones. The first test, for a seller, shows that opening the screen again finds
 * everything in the read tab, because the server marks what it sent as read. The second test shows
 * the same screen for a supplier account.
 */
package com.qualedex.myapplication.ui.message;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.ServiceTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageTest extends ServiceTestCase {

    @Test
    public void unreadAndReadTabsOfTheLoggedInUser() {
        PersonalCenterActivity center = center("seller01", "123456");
        center.findViewById(R.id.btn_message).performClick();
        MessageManageActivity messages = startedActivity(MessageManageActivity.class);
        // The wait covers two things: that page 1 exists and that the unread list has its one row.
        // The read tab is checked only after both.
        waitUntil(() -> page(messages, 1) != null && count(list(messages, 0)) == 1);
        assertEquals("您的代发订单已发货。", text(row(list(messages, 0), 0), R.id.tv_content));
        assertEquals("欢迎使用示例商城。", text(row(list(messages, 1), 0), R.id.tv_content));

        // the server marks what it sent as read: opened again, both are in the read tab
        center.findViewById(R.id.btn_message).performClick();
        MessageManageActivity again = startedActivity(MessageManageActivity.class);
        waitUntil(() -> page(again, 1) != null && count(list(again, 1)) == 2);
        // The unread tab is now empty, as the server has marked both messages read.
        assertEquals(0, count(list(again, 0)));
    }

    @Test
    public void theSupplierCenterOpensMessagesThroughTheLoginGate() {
        // This supplier account logs in with a phone number.
        center("13800000101", "123456").findViewById(R.id.btn_message).performClick();
        MessageManageActivity messages = startedActivity(MessageManageActivity.class);
        waitUntil(() -> page(messages, 1) != null && count(list(messages, 0)) == 1);
        assertEquals("您的店铺已通过认证。", text(row(list(messages, 0), 0), R.id.tv_content));
        assertEquals(0, count(list(messages, 1)));
    }
}
