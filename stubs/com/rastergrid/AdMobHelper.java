// Stand-in for the ad helper that the game bundles: it shows no ads.
package com.rastergrid;

import android.app.Activity;

public class AdMobHelper {

	public AdMobHelper(Activity activity) {
	}
}
