/*
 * Passes page lifecycle and page-name events straight to StatAgent, one call each, with no extra
 * logic.
 */
package com.qualedex.myapplication.util;

import android.content.Context;

import com.stat.agent.StatAgent;

public class PageTracker {

	public static void onResume(Context context) {
		StatAgent.onResume(context);
	}
	
	public static void onPause(Context context) {
		StatAgent.onPause(context);
	}
	
	public static void trackPage(String pageName) {
		StatAgent.trackPage(pageName);
	}
}
