// Stand-in for Qt for Android's QtApplication binding, which no registry serves: a plain
// Application, since the app calls nothing of it beyond onCreate.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
