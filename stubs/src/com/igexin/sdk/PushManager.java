package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the GeTui push SDK: the client the app starts and answers pushes through. There is
 * no push service behind it, so no push arrives by itself; a push would reach the app's
 * receiver (GeTuiReceiver) as a broadcast with the extras it reads ("action" 10001 with "payload",
 * "taskid", "messageid", or 10002 with "clientid").
 */
public class PushManager {

	private static PushManager instance;
	private Context context;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 回执: tells the push service that message messageid of task taskid got the given action.
	 * @return whether the receipt was taken: only after initialize and for a known task and message
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return this.context != null && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
	}
}
