/*
 * Robolectric tests of the naomic activity. Each test binds InAppBillingService, which reports
 * billing supported and nothing owned, as the store's billing component, then launches naomic.
 * Native calls are checked through the values ShadowNaomic records, log output through printed()
 * and count(), and started activities, intent-sender requests, notifications and unbound
 * connections through Robolectric shadows.
 */
package com.norsalio.stickmario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.abc.abc.ClickReceiver;
import com.abc.abc.ListenerManager;
import com.abc.abc.PushDemoReceiver;
import com.android.vending.billing.InAppBillingService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NaomicTest {

	/**
	 * billingRules makes this action unbindable so that billing setup fails.
	 */
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

	private Application app;

	/** The store's billing service stand-in, bound as the device would bind the store. */
	@Before
	public void bindStore() {
		app = RuntimeEnvironment.getApplication();
		// These static lists outlive a single test, so clearing them keeps one test's records out
		// of the next.
		ShadowNaomic.purchases.clear();
		ListenerManager.notificationListener.clear();
		// Robolectric's bindService for this component delivers this binder to onServiceConnected
		// through the main looper, which is why launch() idles.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(app));
	}

	private ActivityController<naomic> launch() {
		// setup() runs create, start and resume. idle() then runs the posted tasks, such as the
		// service connection, so billing setup has finished before the test continues.
		ActivityController<naomic> controller = Robolectric.buildActivity(naomic.class).setup();
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String printed(Runnable run) {
		PrintStream console = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// With autoflush on, each println reaches the buffer at once.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			// Restored in finally, so a failing assertion inside run still gets the console back.
			System.setOut(console);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	private static int count(String text, String part) {
		// The limit of -1 keeps trailing empty strings, so a match at the very end still counts:
		// splitting "a,b," on "," gives three pieces, a count of 2, where the default limit would
		// give 1. part is a regex.
		return text.split(part, -1).length - 1;
	}

	@Test
	public void start() {
		ActivityController<naomic> controller = launch();
		naomic activity = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(activity.mAdMobHelper);
		// A second create on the same activity must not register it as a listener twice.
		controller.create();
		assertEquals(1, Collections.frequency(ListenerManager.notificationListener, activity));
	}

	@Test
	public void deviceIdAndLanguage() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("kr");
		launch();
		// The int hash is widened to long, so the UUID's high 64 bits must equal it sign-extended.
		assertEquals("9774d56d682e549c".hashCode(), UUID.fromString(ShadowNaomic.uuid).getMostSignificantBits());
		assertEquals("kr", ShadowNaomic.language);
	}

	@Test
	public void openStorePage() {
		naomic activity = launch().get();
		naomic.OnMarket("market://details?id=com.norsalio.stickmario");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.norsalio.stickmario", opened.getDataString());
	}

	@Test
	public void savesRestored() throws IOException {
		launch();
		File save = new File(app.getApplicationInfo().dataDir, "save.dat");
		// The first launch copies the bundled save. The second launch keeps the edited file,
		// because an existing file is left alone.
		assertEquals("level=3\n", Files.readString(save.toPath()));
		Files.writeString(save.toPath(), "level=7\n");
		launch();
		assertEquals("level=7\n", Files.readString(save.toPath()));
	}

	@Test
	public void billingSetup() {
		String out = printed(this::launch);
		assertTrue(out.contains("Setup successful. Querying inventory."));
		// Expects this printed marker exactly ten times.
		assertEquals(10, count(out, "\uf9de\ubc44\uc619"));
	}

	@Test
	public void buy() {
		naomic activity = launch().get();
		// As the asserts below show, item index 5 leads to SKU item11 with request code 10001.
		naomic.OnRequest(5);
		idle();
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(10001, request.requestCode);
		// The RoboIntentSender wraps the PendingIntent from getBuyIntent, whose saved intent
		// carries the sku extra.
		assertEquals("com.norsalio.stickmario.item11", shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent().getStringExtra("sku"));

		Intent unverified = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.norsalio.stickmario.item11\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		String out = printed(() -> {
			// The cancelled result takes the -1005 path, and the RESULT_OK one fails signature
			// verification. Both are handled, both print the marker, and Purchases is never
			// called.
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
			shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, unverified);
		});
		assertEquals(2, count(out, "handled by IABUtil"));
		assertTrue(ShadowNaomic.purchases.isEmpty());
	}

	@Test
	public void quit() {
		naomic activity = launch().destroy().get();
		// Destroying the activity unbinds exactly one connection, the billing service.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(ListenerManager.notificationListener.contains(activity));
	}

	@Test
	public void billingRules() {
		naomic activity = launch().get();
		naomic.OnRequest(0);
		idle();
		// Request code 1 is not the code the purchase flow stored, so the helper does not claim
		// the result.
		assertFalse(printed(() -> shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null))
				.contains("handled by IABUtil"));

		// bindService now returns false for this action, so setup reports failure at once.
		shadowOf(app).declareActionUnbindable(BIND);
		assertTrue(printed(this::launch).contains("Problem setting up in-app billing"));
	}

	@Test
	public void pushMessage() {
		launch();
		Intent push = new Intent(app, PushDemoReceiver.class).putExtra("taskid", "task1").putExtra("messageid", "msg1")
				.putExtra("payload", "{\"title\":\"Stick\",\"text\":\"New level\",\"url\":\"http://example.com\",\"apptype\":\"box\"}");
		String out = printed(() -> broadcast(push));
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(manager).getNotification(110);
		assertEquals("Stick", shadowOf(shown).getContentTitle());
		assertEquals("New level", shadowOf(shown).getContentText());
		assertEquals(R.drawable.icon, shown.icon);
		Intent click = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ClickReceiver.class.getName(), click.getComponent().getClassName());
		assertEquals("http://example.com", click.getStringExtra("url"));
		assertEquals("task1", click.getStringExtra("getTaskid"));
		assertEquals("msg1", click.getStringExtra("getMessageid"));
		// Receiving a push prints feedback action 90002 for its task and message ids.
		assertTrue(out.contains("task1 msg1 90002"));
		// A second push reuses notification id 110, so the click intent must carry the new url and
		// task id.
		broadcast(new Intent(push).putExtra("taskid", "task2").putExtra("payload", "{\"title\":\"Stick\",\"url\":\"http://example.org\"}"));
		click = shadowOf(shadowOf(manager).getNotification(110).contentIntent).getSavedIntent();
		assertEquals("http://example.org", click.getStringExtra("url"));
		assertEquals("task2", click.getStringExtra("getTaskid"));

		PackageInfo gameCenter = new PackageInfo();
		gameCenter.packageName = "com.m4399.gamecenter";
		shadowOf(app.getPackageManager()).installPackage(gameCenter);
		// Clearing id 110 makes the next null check reflect only the new push.
		manager.cancelAll();
		broadcast(push);
		// With that package installed, the "box" push shows no notification, while the "game" push
		// below does. putExtra also changes push itself.
		assertNull(shadowOf(manager).getNotification(110));
		broadcast(push.putExtra("payload", "{\"title\":\"Stick\",\"apptype\":\"game\"}"));
		assertNotNull(shadowOf(manager).getNotification(110));
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so idling is needed before checking the
		// result.
		idle();
	}

	@Test
	public void notificationClick() {
		Intent extras = new Intent().putExtra("getTaskid", "task1").putExtra("getMessageid", "msg1");
		String out = printed(() -> {
			ClickReceiver withUrl = Robolectric.buildActivity(ClickReceiver.class,
					new Intent(extras).putExtra("url", "http://example.com")).setup().get();
			assertEquals(Uri.parse("http://example.com"), shadowOf(withUrl).getNextStartedActivity().getData());
			assertTrue(withUrl.isFinishing());
			ClickReceiver withoutUrl = Robolectric.buildActivity(ClickReceiver.class, extras).setup().get();
			assertEquals(naomic.class.getName(), shadowOf(withoutUrl).getNextStartedActivity().getComponent().getClassName());
			assertTrue(withoutUrl.isFinishing());
		});
		// Each click activity sends feedback 90003, once with a url and once without.
		assertEquals(2, count(out, "task1 msg1 90003"));
	}
}
