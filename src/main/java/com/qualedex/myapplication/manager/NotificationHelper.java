/*
 * Turns push messages into system notifications and passes a new push client id to UserManager.
 * Only message type 0 produces a notification; it opens WebViewActivity with the message's action
 * data as the URL. Every notification uses one fixed id, so a new one replaces the previous one.
 */
package com.qualedex.myapplication.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.PushMessage;
import com.qualedex.myapplication.ui.webview.WebViewActivity;

public class NotificationHelper {

	private static NotificationHelper instance;

	private final Context context;
	private final NotificationManager notificationManager;

	private NotificationHelper(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}
	
	/**
	 * An empty id does nothing. A different id is stored, and the alias is re-bound whenever the
	 * user is logged in, even when the id is unchanged.
	 */
	public void bindPushClientId(String pushClientId) {
		if(!TextUtils.isEmpty(pushClientId)) {
			UserManager userManager = K3Application.getInstance().getUserManager();
			String savedClientId = userManager.getPushClientId();
			if(!TextUtils.isEmpty(pushClientId) && !pushClientId.equals(savedClientId)) {
				userManager.setPushClientId(pushClientId);
			}
			if(userManager.isLoggedIn()) {
				userManager.bindPushAlias();
			}
		}
	}
	
	public void showPushNotification(PushMessage message) {
		if (message != null) {
			PendingIntent pi = null;
			// Only type 0 sets a PendingIntent; any other type leaves pi null, so no notification
			// is shown.
			switch (message.getType()) {
			case 0: // url
			{
				Intent i = new Intent(context, WebViewActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("web_title", context.getString(R.string.app_name));
				i.putExtra("web_url", message.getActionData());
				// Request code 0 with FLAG_UPDATE_CURRENT makes all URL notifications share one
				// PendingIntent whose extras are replaced by the newest message.
				pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			}
				break;
			}
			
			if (message != null && pi != null) {
				String content = message.getMessage();
				// A null or empty text is shown as an empty string.
				if (TextUtils.isEmpty(content)) {
					content = "";
				}

				// 创建一个NotificationCompat.Builder，使用文字、标题、图标来初始化
				Notification notification = new NotificationCompat.Builder(context).setContentTitle("您有新的消息").setContentText(content).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pi).setAutoCancel(true)
						.setLights(0xff0000ff, 500, 1000).build();

				// The fixed id 9527 makes each new notification replace the one already shown.
				notificationManager.notify(9527, notification);
			}
		}
	}
}
