/*
 * Queries a user's unread notices one a page and reads the reply into a NoticeGroup with the
 * latest notice, the notices of that page and the page total. The one-argument constructor sends
 * uid with a page size of 1, and the two-argument one chains to it before adding "page".
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeUnreadRequest extends ApiRequest {
    public NoticeUnreadRequest(String uid) {
        params.put("uid", uid);
        params.put("pageSize", 1);
    }

    /**
     * One page of the list: with one notice a page, pageTotal is the number of notices.
     */
    public NoticeUnreadRequest(String uid, int pageIndex) {
        this(uid);
        params.put("page", pageIndex);
    }

    @Override
    public String getUrl() {
        return ApiUrls.NOTICE_UNREAD_URL;
    }

    @Override
    public NoticeGroup<Notice> parseData(String response) {
        NoticeGroup<Notice> group = new NoticeGroup<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The single latest notice and the page's notice list come from separate keys of the
            // same reply.
            group.setLatestNotice(JsonUtils.parseObject(jsonObject.optString("latestNotice"), Notice.class));
            group.setList(JsonUtils.parseList(jsonObject.optString("notices"), Notice.class));
            // A missing pageTotal reads as 0.
            group.setPageTotal(jsonObject.optInt("pageTotal"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
