// Stand-in for the push service's SDK: no push service here, it prints what it is given.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		System.out.println("PushManager initialize " + context.getPackageName());
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		System.out.println("PushManager feedback " + taskid + " " + messageid + " " + actionid);
		return true;
	}
}
