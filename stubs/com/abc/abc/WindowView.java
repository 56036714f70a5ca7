// Replacement for the bundled push module's window view: a plain View.
package com.abc.abc;

import android.content.Context;
import android.view.View;

public class WindowView extends View {

	public WindowView(Context context) {
		super(context);
	}
}
