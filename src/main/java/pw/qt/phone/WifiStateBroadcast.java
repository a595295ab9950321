/*
 * Maps four Android broadcasts onto Wifi's static flags. Scan results mark the scan as completed.
 * A network-state change sets m_isConnected from the attached NetworkInfo. Wi-Fi being disabled,
 * or a report of no connectivity, only ever clears it. Other actions leave every flag unchanged,
 * and m_isAppScanSignal and m_isAppConnectSignal are never touched here.
 */
package pw.qt.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Keeps Wifi's flags true to what Android reports while QtFullscreenActivity is resumed.
 */
public class WifiStateBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			Wifi.m_isscanCompleted = true;
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A missing NetworkInfo extra counts as disconnected.
			Wifi.m_isConnected = info != null && info.isConnected();
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// wifi被关闭
			if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
					== WifiManager.WIFI_STATE_DISABLED) {
				Wifi.m_isConnected = false;
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
				Wifi.m_isConnected = false;
			}
		}
	}
}
