/*
 * Parses the store's purchase JSON once, in the constructor, which throws JSONException on
 * malformed data. Each getter reads one field with an opt method, so a missing field gives "" or 0
 * instead of throwing. Within IabHelper, a Purchase is built only after verify() succeeds.
 */
package com.norsalio.Billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase: the store's purchase data (JSON) and its signature. */
public class Purchase {

	private final JSONObject mJson;
	private final String mSignature;

	Purchase(String purchaseData, String signature) throws JSONException {
		mJson = new JSONObject(purchaseData);
		mSignature = signature;
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public String getOrderId() {
		return mJson.optString("orderId");
	}

	public String getPackageName() {
		return mJson.optString("packageName");
	}

	public long getPurchaseTime() {
		return mJson.optLong("purchaseTime");
	}

	public int getPurchaseState() {
		return mJson.optInt("purchaseState");
	}

	public String getDeveloperPayload() {
		return mJson.optString("developerPayload");
	}

	public String getToken() {
		return mJson.optString("purchaseToken");
	}

	public String getSignature() {
		return mSignature;
	}
}
