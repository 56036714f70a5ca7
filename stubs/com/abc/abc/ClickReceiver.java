// Replacement for the bundled push module's click activity: it sends the click receipt and opens the
// message's URL, or the game when the message has none.
package com.abc.abc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

public class ClickReceiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		PushManager.getInstance().sendFeedbackMessage(this, intent.getStringExtra("getTaskid"),
				intent.getStringExtra("getMessageid"), 90003);
		startActivity(TextUtils.isEmpty(url) ? getPackageManager().getLaunchIntentForPackage(getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		finish();
	}
}
