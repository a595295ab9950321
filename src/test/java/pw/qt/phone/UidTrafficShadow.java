package pw.qt.phone;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Per-uid byte counts that a test sets, which Robolectric's own TrafficStats shadow lacks. */
@Implements(TrafficStats.class)
public class UidTrafficShadow {
	/** uid to { received, sent }. */
	static final Map<Integer, long[]> BYTES = new HashMap<>();

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return BYTES.get(uid)[0];
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return BYTES.get(uid)[1];
	}
}
