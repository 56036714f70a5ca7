/*
 * Wraps Google Play's in-app billing service. startSetup binds the store's service and, once it
 * connects, tells its listener whether in-app billing is supported. The other calls read mService,
 * which only onServiceConnected sets, so they need setup to have connected first.
 * launchPurchaseFlow stores the request code and listener that handleActivityResult later matches
 * against the activity result it is given, and dispose unbinds and clears that state. Each outcome
 * is built by result(), which logs it when debug logging is on, and a purchase is accepted only
 * after verify() checks its signature.
 */
package com.norsalio.Billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing, version 3, through the store's bound billing service. The store answers
 * in-process, so each call answers its listener at once, on the caller's (main) thread.
 * A purchase counts only when its data's signature verifies with the public key given to the constructor.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Negative codes are the helper's own errors, kept apart from store codes such as 0 and 3.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	private boolean mDebugLog;
	/**
	 * Null until the service connects, and again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * This field and the listener below hold a single pending purchase: a second
	 * launchPurchaseFlow overwrites both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// If asInterface gives null, setup reports 3, which counts as a failure.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(result(response, "Setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the store package makes the bind intent explicit, since Android 5 and later
		// reject implicit intents in bindService.
		intent.setPackage("com.android.vending");
		// When binding fails, onServiceConnected never runs, so the listener is answered here
		// instead.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		int response;
		try {
			// A null continuation token asks for the first page, and only that page is read here.
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			response = owned.getInt(RESPONSE_CODE);
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Checking the response in the loop condition skips the lists when the store answers
			// with an error, which may leave them absent; for example, response 6 gives an empty
			// inventory and a failed result.
			for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < data.size(); i++) {
				// A purchase whose signature fails is dropped, and the result stays OK.
				if (verify(data.get(i), signatures.get(i))) {
					Purchase purchase = new Purchase(data.get(i), signatures.get(i));
					// Keyed by SKU, so a second purchase with the same productId replaces the
					// first.
					inventory.mPurchaseMap.put(purchase.getSku(), purchase);
				}
			}
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			// Purchases added before the bad entry stay in the inventory, but the result reports
			// -1002.
			response = IABHELPER_BAD_RESPONSE;
		}
		listener.onQueryInventoryFinished(result(response, "Inventory"), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			// No pending state is stored on this path, so handleActivityResult will not claim this
			// request.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(result(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result comes back to act's onActivityResult, which has to pass it to
			// handleActivityResult.
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(result(IABHELPER_SEND_INTENT_FAILED, "Failed to send the buy intent"), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false leaves other request codes to the activity. The same happens when no
		// purchase was launched or after dispose.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// Any resultCode other than RESULT_OK, or null data, is reported as -1005 with a null
		// purchase.
		IabResult result = result(IABHELPER_USER_CANCELLED, "Purchase canceled");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			// An absent RESPONSE_CODE counts as OK.
			int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = result(response, "Problem purchasing item");
				} else if (!verify(purchaseData, signature)) {
					result = result(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
				} else {
					purchase = new Purchase(purchaseData, signature);
					result = result(BILLING_RESPONSE_RESULT_OK, "Purchase of " + purchase.getSku());
				}
			} catch (JSONException e) {
				result = result(IABHELPER_BAD_RESPONSE, "Bad purchase data");
			}
		}
		// mPurchaseListener is not cleared here, so a later result with the same request code
		// reaches it again.
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		int response;
		try {
			// A purchase without purchaseToken sends "", because getToken uses optString.
			response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
		} catch (RemoteException e) {
			response = IABHELPER_REMOTE_EXCEPTION;
		}
		listener.onConsumeFinished(purchase, result(response, "Consume of " + purchase.getSku()));
	}

	public void dispose() {
		// Unbinds only if startSetup ran. A second dispose finds mServiceConn null and does
		// nothing.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	private boolean verify(String purchaseData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			// The key is decoded from base64 as an X.509 public key on every call.
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			verifier.update(purchaseData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature not verified: " + e);
			return false;
		}
	}

	private IabResult result(int response, String message) {
		IabResult result = new IabResult(response, message);
		logDebug(result.toString());
		return result;
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
