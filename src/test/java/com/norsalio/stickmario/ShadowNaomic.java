/*
 * A Robolectric shadow of naomic whose static @Implementation methods replace its native calls,
 * each storing its argument in a static field that tests read. bindStore clears purchases only, so
 * uuid and language can keep values from earlier tests.
 */
package com.norsalio.stickmario;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the game's native library (libcocos2dcpp): records what naomic hands it. */
@Implements(naomic.class)
public class ShadowNaomic extends ShadowActivity {

	static final List<Integer> purchases = new ArrayList<>();
	static String uuid;
	static String language;

	@Implementation
	protected static void Purchases(int itemIndex) {
		purchases.add(itemIndex);
	}

	@Implementation
	protected static void GetUUID(String value) {
		uuid = value;
	}

	@Implementation
	protected static void GetLanguage(String countryCode) {
		language = countryCode;
	}
}
