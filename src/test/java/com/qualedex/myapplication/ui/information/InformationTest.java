/*
 * Tests the information screen from the fifth home grid tag: three category tabs loaded from the
 * server, each with its own list, and the detail screen a row opens. The detail's content is HTML
 * rendered as spanned text, so the embedded image is checked through its ImageSpan.
 */
package com.qualedex.myapplication.ui.information;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.ServiceTestCase;
import com.qualedex.stubs.server.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InformationTest extends ServiceTestCase {

    @Test
    public void categoryTabsListsAndDetailWithImage() {
        InformationActivity news = openFunction(4, InformationActivity.class);
        // The category tabs arrive asynchronously; the test waits for all three.
        waitUntil(() -> tabs(news).getChildCount() == 3);
        assertEquals("潮流趋势", ((TextView) tabs(news).getChildAt(1)).getText().toString());
        RecyclerView industry = list(news, 0);
        waitUntil(() -> count(industry) == 3);
        assertEquals("分类：行业动态", text(row(industry, 0), R.id.tv_type));
        tabs(news).getChildAt(2).performClick();
        RecyclerView notices = list(news, 2);
        waitUntil(() -> count(notices) == 2);
        assertEquals("代发服务规则更新", text(row(notices, 1), R.id.tv_title));

        row(notices, 1).performClick();
        // Builds the detail screen from the intent the row tap recorded.
        InformationDetailActivity detail = startedActivity(InformationDetailActivity.class);
        TextView content = detail.findViewById(R.id.tv_content);
        // The content loads asynchronously, so its fields are read only once text has arrived.
        waitUntil(() -> content.length() > 0);
        assertEquals("代发服务规则更新", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("来源：鞋业周刊", text(detail.getWindow().getDecorView(), R.id.tv_from));
        assertEquals("分类：平台公告", text(detail.getWindow().getDecorView(), R.id.tv_category));
        ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        // The first image span's source resolves to the image address under the stub server.
        assertEquals(StubServer.start() + "img/news6.png", images[0].getSource());
    }
}
