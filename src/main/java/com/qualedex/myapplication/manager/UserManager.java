/*
 * Holds the current user, the device id, the push client id and a map of temporary integer states.
 * The user is persisted as JSON under "user", and the username is kept separately under
 * "user_username". setUser writes both, broadcasts a user-info-changed action and asks
 * NotificationHelper to re-bind push. logout clears the in-memory user and the "user" key only, so
 * getUsername still returns the last name afterwards.
 */
package com.qualedex.myapplication.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.qualedex.component.util.DeviceUtils;
import com.qualedex.component.util.PreferenceFactory;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.model.User;

import java.util.HashMap;

/**
 * 用户信息管理
 * 
 */
public class UserManager {

	private static UserManager instance;
	private Context context;
	private User user;
	private String udid;
	private String pushClientId;

	/**
	 * Created lazily by putState; kept in memory only and not persisted.
	 */
	private HashMap<String, Integer> stateMap;

	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}

	/**
	 * The user is loaded when the instance is created and may be null if nothing is stored.
	 */
	private UserManager(Context context) {
		this.context = context;
		this.user = loadUser();
	}

	/**
	 * The user must be non-null because its username is read. Memory and preferences are updated
	 * before the broadcast, so receivers see the new user.
	 */
	public void setUser(User user) {
		this.user = user;
		saveUser(user);
		saveUsername(user.getUsername());
		sendUserInfoChangedBroadcast();
		K3Application.getInstance().getNotificationHelper().bindPushClientId(getPushClientId());
	}

	/**
	 * After logout the "user" key is gone, so the reload finds nothing and the user stays null.
	 */
	public synchronized User getUser() {
		if (this.user == null) {
			this.user = loadUser();
		}
		return this.user;
	}

	private User loadUser() {
		String json = PreferenceFactory.getInstance(context).getString("user");
		return JsonUtils.parseObject(json, User.class);
	}

	private void saveUser(User user) {
		PreferenceFactory.getInstance(context).putString("user", JsonUtils.toJson(user));
	}

	public String getUsername() {
		return PreferenceFactory.getInstance(context).getString("user_username");
	}

	private void saveUsername(String username) {
		PreferenceFactory.getInstance(context).putString("user_username", username);
	}

	/**
	 * Lookup order: the field, then preferences, then DeviceUtils. A generated id is saved so that
	 * later sessions reuse it.
	 */
	public String getUdid() {
		if (TextUtils.isEmpty(udid)) {
			udid = PreferenceFactory.getInstance(context).getString("user_udid");
		}
		if (TextUtils.isEmpty(udid)) {
			udid = DeviceUtils.getDeviceId(context);
			PreferenceFactory.getInstance(context).putString("user_udid", udid);
		}
		return udid;
	}

	/**
	 * Sets the in-memory value only; it is not written to preferences.
	 */
	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getPushClientId() {
		return pushClientId;
	}

	public void setPushClientId(String pushClientId) {
		this.pushClientId = pushClientId;
	}

	/**
	 * 判断用户是否已登录
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// Reads the field directly without reloading; a user with an empty username counts as
		// logged out.
		return user != null && !TextUtils.isEmpty(user.getUsername());
	}

	/**
	 * 注销用户
	 */
	public void logout() {
		// Leaves "user_username" and any push alias binding untouched.
		this.user = null;
		PreferenceFactory.getInstance(context).remove("user");
	}

	/**
	 * 通知接收
	 */
	private void sendUserInfoChangedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.qualedex.k3.user.info_change");
		context.sendBroadcast(intent);
	}

	/**
	 * 临时保存
	 * 
	 * @param id
	 * @param value
	 */
	public void putState(String id, int value) {
		if (stateMap == null) {
			stateMap = new HashMap<String, Integer>();
		}
		stateMap.put(id, value);
	}

	/**
	 * An unknown id and an id stored with the value 0 both return 0.
	 */
	public int getState(String id) {
		if (stateMap == null || stateMap.get(id) == null) {
			return 0;
		}
		return stateMap.get(id);
	}

	public void clearStates() {
		if (stateMap != null) {
			stateMap.clear();
		}
	}

	public void bindPushAlias() {
		// Calls getUser().getUser_id(), so it needs a logged-in user; bindPushClientId calls it
		// only after isLoggedIn.
		PushManager.getInstance().bindAlias(K3Application.getInstance(), getUser().getUser_id());
	}

	public void unbindPushAlias() {
		PushManager.getInstance().unBindAlias(K3Application.getInstance(), getUser().getUser_id(), true);
	}
}
