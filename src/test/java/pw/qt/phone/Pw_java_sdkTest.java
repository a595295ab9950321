/*
 * Tests Pw_java_sdk's calls against Robolectric's shadow services and a local GreenMail SMTP
 * server. Each test puts some shadow state in place, such as Wi-Fi info, volume, time zone, files
 * or per-uid traffic. It then checks what the call returns or what it leaves behind. System
 * properties and the default time zone are global, so the time zone test restores its value in a
 * finally block.
 */
package pw.qt.phone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class Pw_java_sdkTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Pw_java_sdk sdk = new Pw_java_sdk();

	/**
	 * The same MAC address feeds both getTerminalDeviceInfo and onTest.
	 */
	private void macAddress(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/**
	 * The NetworkInfo arguments are: no detailed state, type Wi-Fi, subtype 0, available, and the
	 * given connection state.
	 */
	private void wifiNetwork(NetworkInfo.State state) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
						ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	@Test
	public void toastInfoShowsShortToast() {
		sdk.ToastInfo("from C++");
		assertEquals("from C++", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void sendMailSendsBothLogs() throws Exception {
		// A dynamic port keeps the server from clashing with any fixed port already in use.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		try {
			server.setUser("sender@mail.example", "set-by-test");
			// The test sets this to the same value as the server user's password.
			System.setProperty("mail.smtp.password", "set-by-test");
			// MyMail.send reads these two properties, which points it at GreenMail.
			System.setProperty("mail.smtp.host", server.getSmtp().getBindTo());
			System.setProperty("mail.smtp.port", "" + server.getSmtp().getPort());
			// Index 3 is the Log folder, as getFileStringMakesAllFolders shows. Both log files are
			// written there.
			File log = new File(sdk.getFileString(3));
			Files.writeString(new File(log, "pw_login_test.txt").toPath(), "login ok");
			Files.writeString(new File(log, "HUANAN.txt").toPath(), "huanan 42");

			assertTrue(sdk.sendMail());
			MimeMessage[] received = server.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("_subject", received[0].getSubject());
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			// The expected parts are the body followed by the two logs, in that order.
			assertEquals(3, parts.getCount());
			assertEquals("_content", parts.getBodyPart(0).getContent());
			assertEquals("pw_login_test.txt", parts.getBodyPart(1).getFileName());
			assertEquals("login ok", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
			assertEquals("HUANAN.txt", parts.getBodyPart(2).getFileName());
			assertEquals("huanan 42", new String(parts.getBodyPart(2).getInputStream().readAllBytes()));

			assertTrue(new File(log, "HUANAN.txt").delete());
			// With HUANAN.txt gone, sendMail returns false. The server count staying at 1 shows
			// nothing was sent.
			assertFalse(sdk.sendMail());
			assertEquals(1, server.getReceivedMessages().length);
		} finally {
			server.stop();
		}
	}

	@Test
	public void checkVersionIsManifestVersionName() {
		assertEquals("1.0", sdk.checkVersion());
	}

	@Test
	public void timezoneIsRawOffset() {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
			// The raw offset is in milliseconds: 8 h × 3600000 = 28800000, and -5.5 h = -19800000.
			// Fixed GMT zones have no daylight saving, so this is the whole offset.
			assertEquals(28800000, sdk.getTimezone());
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
			assertEquals(-19800000, sdk.getTimezone());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void getFileStringMakesAllFolders() {
		String base = app.getFilesDir().getPath() + "/IPC_365/";
		// Index 0 yields an empty string, yet the loop below finds all three folders. So even this
		// call creates the IPC_365 tree.
		assertEquals("", sdk.getFileString(0));
		for (String name : new String[] { "data", "img", "Log" }) {
			assertTrue(new File(base + name).isDirectory());
		}
		assertEquals(base + "data", sdk.getFileString(1));
		assertEquals(base + "img", sdk.getFileString(2));
		assertEquals(base + "Log", sdk.getFileString(3));
	}

	@Test
	public void terminalDeviceInfo() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234");
		macAddress("0a:1b:2c:3d:4e:5f");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setManufacturer("Pw");
		ShadowBuild.setModel("Q1");
		// Expected format: device id, MAC, a part free of '_' and ',', and the Android id, joined
		// by '_'. Then come the release and "manufacturer model", separated by commas. The first
		// argument prints the actual string on failure.
		assertTrue(sdk.getTerminalDeviceInfo(),
				sdk.getTerminalDeviceInfo().matches("861234_0a:1b:2c:3d:4e:5f_[^_,]+_a1b2,15,Pw Q1"));
	}

	@Test
	public void mediaScanBroadcastOnlyForType1() {
		// Type 2 sends nothing. Type 1 sends a media-scan broadcast for the path as a file URI.
		sdk.sendBroadcastMsg(2, "/sdcard/img/a.jpg");
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		sdk.sendBroadcastMsg(1, "/sdcard/img/a.jpg");
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.getAction());
		assertEquals("file:///sdcard/img/a.jpg", sent.getDataString());
	}

	@Test
	public void wifiEnableAndConnectState() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		assertTrue(sdk.getWifiEnableState());
		wifi.setWifiEnabled(false);
		assertFalse(sdk.getWifiEnableState());

		wifiNetwork(NetworkInfo.State.CONNECTED);
		assertTrue(sdk.getWifiConnectState());
		wifiNetwork(NetworkInfo.State.DISCONNECTED);
		assertFalse(sdk.getWifiConnectState());
	}

	@Test
	public void volumeStepsDownAndUp() {
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertEquals(5, sdk.getSystemVolume());
		// The expected values fit one step per call: negative lowers by one, zero and positive
		// raise by one. So the volume goes 5 → 4 → 5 → 6.
		sdk.adjustSystemVolume(-3);
		assertEquals(4, sdk.getSystemVolume());
		sdk.adjustSystemVolume(0);
		sdk.adjustSystemVolume(2);
		assertEquals(6, sdk.getSystemVolume());
	}

	@Test
	public void onTestGivesMacAddress() {
		macAddress("0a:1b:2c:3d:4e:5f");
		assertEquals("0a:1b:2c:3d:4e:5f", sdk.onTest());
	}

	@Test
	public void readSDFileReadsNumber() throws Exception {
		File file = new File(app.getFilesDir(), "number.txt");
		Files.writeString(file.toPath(), "42\n");
		// A trailing newline is accepted. A missing file must surface as IOException, not as a
		// default number.
		assertEquals(42, sdk.readSDFile(file.getPath()));
		Files.writeString(file.toPath(), "42");
		assertEquals(42, sdk.readSDFile(file.getPath()));
		assertThrows(IOException.class, () -> sdk.readSDFile(file.getPath() + ".missing"));
	}

	@Test
	public void trafficOfThisUid() {
		// Keyed by this process's uid: bytes received first, bytes sent second.
		UidTrafficShadow.BYTES.put(Process.myUid(), new long[] { 1200, 3400 });
		assertEquals(1200, sdk.RxBytes());
		assertEquals(3400, sdk.TxBytes());
	}
}
