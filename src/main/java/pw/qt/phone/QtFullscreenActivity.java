/*
 * Hosts the Qt activity and bridges it to native code: stop, restart and a QR scan result are
 * reported through cppCallback with codes 10001, 10002 and 10000. Static helpers reach the live
 * activity through m_instance to show toasts, open a URL, change orientation or start the QR
 * scanner. While resumed, it listens for Wi-Fi and connectivity broadcasts, and it stops listening
 * in onPause.
 */
package pw.qt.phone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.scannertest.MipcaActivityCapture;

import org.qtproject.qt5.android.bindings.QtActivity;

public class QtFullscreenActivity extends QtActivity {

	public static QtFullscreenActivity m_instance;
	public static Context m_context;
	private WifiStateBroadcast m_broadcast;

	private static final int SCANNING_REQUEST_CODE = 1;
	private static final int TOAST = 0;
	private final static String TAG = "QtFullscreen";
	
	private static Toast myToast = null;

	public QtFullscreenActivity() {
		m_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_context = getApplicationContext();
		
	}
	
	@Override
	protected void onStart() 
	{
		Log.v("PW_LOG", "onStart");
		super.onStart();
	}
		
	@Override
	protected void onRestart() 
	{
		Log.v("PW_LOG", "onRestart");
		super.onRestart();
		cppCallback(10002, "");
	}
	
	@Override
	protected void onResume() 
	{
		Log.v("PW_LOG", "onResume");
		super.onResume();
		

		// The scan and connect flags are cleared before the receiver is registered, so broadcasts
		// seen after resume start from a known state.
		Wifi.m_isscanCompleted = false;
		Wifi.m_isAppScanSignal = false;
		
		Wifi.m_isConnected = false;
		Wifi.m_isAppConnectSignal = false;
		
		// wifi状态广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		// A new receiver is made on each resume and removed in onPause, so registrations stay
		// paired one to one.
		m_broadcast = new WifiStateBroadcast();
		m_context.registerReceiver(m_broadcast, filter);
		
	}
	
	@Override
	protected void onPause() 
	{
		Log.v("PW_LOG", "onPause");
		super.onPause();
		m_context.unregisterReceiver(m_broadcast);
	}
	
	@Override
	protected void onStop() 
	{				
		Log.v("PW_LOG", "onStop");
		super.onStop();
		
		// Code 10001 tells native code the activity is no longer visible; onRestart sends 10002
		// when it comes back.
		cppCallback(10001, "");	
		
	}
	
	@Override
	protected void onDestroy() 
	{				 
		Log.v("PW_LOG", "onDestroy");
		super.onDestroy();
	}
		
	/*
		ToastInfo() 可在任意线程调用，通过handler把消息发送到UI线程，
		由handleMessage()在UI线程中显示Toast。
	*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler belongs to the thread that built the activity, the UI thread, so the
			// toast is shown there. One static toast is reused, so a new message replaces the text
			// of one still on screen; a nonzero arg1 selects the long duration.
			if (msg.what == TOAST) {
				if (myToast == null) {
					myToast = Toast.makeText(QtFullscreenActivity.this, "", Toast.LENGTH_SHORT);
				}
				if(msg.arg1 != 0){
					myToast.setText(String.valueOf(msg.obj));
					myToast.setDuration(Toast.LENGTH_LONG);
				}else{
					myToast.setText(String.valueOf(msg.obj));
					myToast.setDuration(Toast.LENGTH_SHORT);
				}
				
				myToast.show();
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * duration is a flag, not a time: 0 means short and any other value means long. An exception
	 * such as a null m_instance is caught and printed.
	 */
	public static void ToastInfo(String message, int duration){
		try {
			Message msg = new Message();
			msg.what = TOAST;
			msg.arg1 = duration;
			msg.obj = message;
			m_instance.handler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static boolean gotoDownloadPage(String url){
		boolean ret = false;

		//打开下载页面
		Intent gotoDownloadAC = new Intent(Intent.ACTION_VIEW);
		gotoDownloadAC.setData(Uri.parse(url));

		//判断用户端有没有适合去处理指定页面的应用程序   
		PackageManager pm = m_instance.getPackageManager();
		// resolveActivity returns null when no app can open the URL, and then nothing is started
		// and false is returned.
		ComponentName cn = gotoDownloadAC.resolveActivity(pm);

		if(cn != null){  
			m_instance.startActivity(gotoDownloadAC);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 0 lets the system choose, 1 forces landscape and 2 forces portrait; other values leave the
	 * orientation unchanged.
	 */
	public static void setOrientation(int type){
		if(type == 0){
			m_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else if(type == 1){
			m_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		}else if(type == 2){
			m_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
		}
		
	}
	
	//扫描二维码
	public static void CALL_QR(){
        Intent intent1 = new Intent(m_instance, MipcaActivityCapture.class);
        
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code 1 is what onActivityResult matches to pick up the scan result.
        m_instance.startActivityForResult(intent1, SCANNING_REQUEST_CODE);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SCANNING_REQUEST_CODE:
            // Only a successful scan is forwarded; its text comes from the result extra and goes
            // to native code with code 10000.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();  
                String result = bundle.getString("result");  
                Log.v("PW_LOG", "onActivityResult############## " + result);
                cppCallback(10000, result);	
            }
            break;
        }
    }

	public native void cppCallback(int type, String message);	
	
}
