// Stand-in for Qt for Android's QtActivity binding, which no registry serves. Like Qt, it loads
// the app's native library (here the C++ side's stand-in, stubs/pwqt.c); nothing else is kept.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
	static {
		System.loadLibrary("pwqt");
	}
}
