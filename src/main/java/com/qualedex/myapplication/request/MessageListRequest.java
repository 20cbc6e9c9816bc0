/*
 * Asks for messages, passing the current time as lastTime, and parses the whole response as a bare
 * list of Message.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Message;
import com.qualedex.myapplication.util.JsonUtils;

public class MessageListRequest extends ApiRequest {
    public MessageListRequest() {
        // The time is taken when the object is built, so reusing one instance resends that
        // lastTime.
        params.put("lastTime", System.currentTimeMillis());
    }

    @Override
    public String getUrl() {
        return ApiUrls.MESSAGE_LIST_URL;
    }

    @Override
    public Group<Message> parseData(String response) {
        Group<Message> items = new Group<>();
        // The reply has no wrapper here, so no total is set.
        items.setList(JsonUtils.parseList(response, Message.class));
        return items;
    }
}
