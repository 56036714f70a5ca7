// Replacement for the bundled push module's receiver: it hands a push message to every listener.
// The broadcast carries "payload", a JSON object with title, text, url and apptype, beside "taskid" and "messageid".
package com.abc.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	public interface NotificationListener {
		void onNotificationReceive(String title, String text, String url, String apptype, PushModel pushModel);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String payload = intent.getStringExtra("payload");
		if (payload == null) {
			return;
		}
		try {
			JSONObject message = new JSONObject(payload);
			PushModel pushModel = new PushModel(intent.getStringExtra("taskid"), intent.getStringExtra("messageid"));
			for (NotificationListener listener : ListenerManager.notificationListener) {
				listener.onNotificationReceive(message.optString("title"), message.optString("text"),
						message.optString("url"), message.optString("apptype"), pushModel);
			}
		} catch (JSONException e) {
			System.out.println("PushDemoReceiver: bad payload " + payload);
		}
	}
}
