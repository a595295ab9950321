package pw.qt.phone;

/**
 * Wifi state shared by the Java side and the C++ side; WifiStateBroadcast keeps it up to date and
 * QtFullscreenActivity clears it on every resume.
 */
public class Wifi {
	public static boolean m_isscanCompleted = false;
	public static boolean m_isAppScanSignal = false;
	public static boolean m_isConnected = false;
	public static boolean m_isAppConnectSignal = false;
}
