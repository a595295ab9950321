/*
 * Tests QtFullscreenActivity's lifecycle and its static calls under Robolectric. While resumed,
 * the activity registers one WifiStateBroadcast for four actions; it drops it on pause and clears
 * Wifi's flags on resume. Broadcasts go through the application, and the main looper is drained so
 * the receiver runs before each check. The static calls ToastInfo, gotoDownloadPage and
 * setOrientation act on the activity started in that test. Wifi's flags are static, so each test
 * sets the state it checks.
 */
package pw.qt.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QtFullscreenActivityTest {

	private static ActivityController<QtFullscreenActivity> start() {
		return Robolectric.buildActivity(QtFullscreenActivity.class).setup();
	}

	private static List<ShadowApplication.Wrapper> receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
	}

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery. Idling the looper runs the receiver now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void wifiNetwork(NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, state);
		broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	@Test
	public void appStartSetsContext() {
		// getContext must return the application object Robolectric created, not some other
		// Context.
		assertTrue(PwQtApplication.getContext() instanceof PwQtApplication);
		assertSame(RuntimeEnvironment.getApplication(), PwQtApplication.getContext());
	}

	@Test
	public void lifeCycleRegistersReceiverAndCallsCpp() {
		ActivityController<QtFullscreenActivity> controller = start();
		assertEquals(1, receivers().size());
		ShadowApplication.Wrapper wrapper = receivers().get(0);
		assertTrue(wrapper.broadcastReceiver instanceof WifiStateBroadcast);
		// Exactly four actions, each one listed below.
		assertEquals(4, wrapper.intentFilter.countActions());
		for (String action : new String[] { WifiManager.NETWORK_STATE_CHANGED_ACTION,
				WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION,
				ConnectivityManager.CONNECTIVITY_ACTION }) {
			assertTrue(action, wrapper.intentFilter.hasAction(action));
		}

		controller.pause();
		// The receiver is dropped on pause, not on stop.
		assertTrue(receivers().isEmpty());
		// stop and restart call the native cppCallback(10001/10002) of the C++ stand-in
		controller.stop().restart().start().resume();
		// Resume registers the receiver again, and still only one, so pause/resume cycles do not
		// pile up receivers.
		assertEquals(1, receivers().size());
	}

	@Test
	public void wifiFlagsFollowBroadcasts() {
		start();
		broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(Wifi.m_isscanCompleted);

		wifiNetwork(NetworkInfo.State.CONNECTED);
		assertTrue(Wifi.m_isConnected);
		wifiNetwork(NetworkInfo.State.DISCONNECTED);
		assertFalse(Wifi.m_isConnected);

		// Connected is set first so that the disable broadcast is what clears the flag.
		wifiNetwork(NetworkInfo.State.CONNECTED);
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		assertFalse(Wifi.m_isConnected);

		wifiNetwork(NetworkInfo.State.CONNECTED);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		assertFalse(Wifi.m_isConnected);
	}

	@Test
	public void resumeClearsWifiFlags() {
		ActivityController<QtFullscreenActivity> controller = start();
		// All four flags are set so the check shows that resume clears each one, including the two
		// the receiver never writes.
		Wifi.m_isscanCompleted = Wifi.m_isAppScanSignal = true;
		Wifi.m_isConnected = Wifi.m_isAppConnectSignal = true;
		controller.pause().resume();
		assertFalse(Wifi.m_isscanCompleted || Wifi.m_isAppScanSignal);
		assertFalse(Wifi.m_isConnected || Wifi.m_isAppConnectSignal);
	}

	@Test
	public void toastInfoReusesOneToast() {
		start();
		// 1 requests a long toast and 0 a short one. Idling runs any work the call posted to the
		// main looper.
		QtFullscreenActivity.ToastInfo("long one", 1);
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("long one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());

		QtFullscreenActivity.ToastInfo("short one", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The same Toast object is reused, with its text and duration replaced.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("short one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
	}

	@Test
	public void gotoDownloadPageNeedsAnAppForTheUrl() {
		QtFullscreenActivity activity = start().get();
		String url = "https://downloads.example/app.apk";
		// With no app resolving the URL, the call returns false and starts nothing.
		assertFalse(QtFullscreenActivity.gotoDownloadPage(url));
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
				ShadowResolveInfo.newResolveInfo("browser", "com.example.browser", "Browser"));
		assertTrue(QtFullscreenActivity.gotoDownloadPage(url));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}

	@Test
	public void setOrientationByType() {
		QtFullscreenActivity activity = start().get();
		// 1 and 3 give landscape, 2 gives portrait, and 0 gives unspecified.
		QtFullscreenActivity.setOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		QtFullscreenActivity.setOrientation(3);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		QtFullscreenActivity.setOrientation(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		QtFullscreenActivity.setOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
				activity.getRequestedOrientation());
	}
}
