// Plain stand-in for the StatAgent analytics SDK, not the SDK: nothing is sent anywhere. It keeps
// the page events in order, readable with getEvents(): "resume:<Activity>", "pause:<Activity>"
// (the context's simple class name) and "page:<name>".
package com.stat.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatAgent {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static synchronized void trackPage(String pageName) {
        events.add("page:" + pageName);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void clearEvents() {
        events.clear();
    }
}
