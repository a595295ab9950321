/*
 * Keeps a static reference to the running application object, filled in once onCreate has run.
 */
package pw.qt.phone;

import org.qtproject.qt5.android.bindings.QtApplication;

public class PwQtApplication extends QtApplication {
	
	private static PwQtApplication instance;

	public PwQtApplication() {

	}

	// 返回单例模式中的唯一实例
	public static PwQtApplication getContext() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
