// Replacement for the bundled push module's listener list: who gets the push messages.
package com.abc.abc;

import java.util.ArrayList;
import java.util.List;

public class ListenerManager {

	public static final List<PushDemoReceiver.NotificationListener> notificationListener = new ArrayList<>();
}
