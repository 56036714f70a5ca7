package com.norsalio.Billing.util;

import java.util.HashMap;
import java.util.Map;

/** The in-app items owned, by SKU. */
public class Inventory {

	final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
