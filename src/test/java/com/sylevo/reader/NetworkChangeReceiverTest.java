/*
 * Tests NetworkChangeReceiver registered for CONNECTIVITY_ACTION. After each broadcast it checks
 * NetService's network gate: closed with no active network, open with a connected Wi-Fi one.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sylevo.reader.http.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The receiver registered for CONNECTIVITY_ACTION opens and closes NetService's network gate. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

	@Test
	public void connectivityBroadcastSetsNetworkAvailable() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Registered the way the app registers it, so the broadcast itself reaches the receiver.
		app.registerReceiver(new NetworkChangeReceiver(app), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Registered receivers run on the main looper, which has to be idled before the gate is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(NetService.getInstance().checkNetworkAvailable(app, true));

		// A connected Wi-Fi network becomes active, and the next broadcast opens the gate.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NetService.getInstance().checkNetworkAvailable(app, true));
	}
}
