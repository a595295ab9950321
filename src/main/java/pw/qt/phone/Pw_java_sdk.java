/*
 * Gathers device helpers behind one object: toasts, mailing log files, package version, time zone,
 * app folders, device identifiers, media scan broadcasts, Wi-Fi state, music volume, a small
 * numeric file reader and per-app traffic counts. The context comes from the application singleton
 * when the object is built, so the object must be created after the application's onCreate. The
 * Wi-Fi, connectivity and audio managers are fetched on first use and reused by later calls.
 */
package pw.qt.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import pw.qt.mail.MyMail;

public class Pw_java_sdk {
	/**
	 * Read once at construction, so its value depends on the application having run onCreate
	 * first; onTest is the only method that reads it again.
	 */
	private Context m_context = PwQtApplication.getContext();
	private final static String TAG = "QtFullscreen";

	// 系统音量操作
	private AudioManager mAudioManager;
	private WifiManager m_wifiManager;
	private WifiInfo m_wifiInfo;
	private ConnectivityManager m_connectivityManager;
	
	private int m_UID = android.os.Process.myUid();
	
	public void ToastInfo(String message){
		Log.v("PW_LOG", "ToastInfo " + message);
		Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();
	}
	
  
	/**
	 * Returns false both when send() reports failure and when any exception is thrown; both
	 * attachments come from the Log directory. The account's password is read from the system
	 * property mail.smtp.password.
	 */
	public boolean sendMail() {
		boolean ret = true;
        String subject = "_subject";
        String content = "_content";

        MyMail m = new MyMail("sender@mail.example", System.getProperty("mail.smtp.password"));
        m.set_debuggable(false);
        
        String[] toArr = { "recipient@mail.example" }; // This is an array, you can add more emails, just separate them with a coma
        m.set_to(toArr);
        m.set_from("sender@mail.example");
        m.set_subject(subject);
        m.setBody(content);

        try {
        	// getFileString(3) also creates the data, img and Log folders if they are absent, so
        	// both attachment paths point into the Log folder it prepares.
        	String attachFile1 = getFileString(3) + "/pw_login_test.txt";
    		String attachFile2 = getFileString(3) + "/HUANAN.txt";

        	m.addAttachment(attachFile1);
        	m.addAttachment(attachFile2);
        	
            if(m.send()) {
                Log.v("PW_LOG", "Email was sent successfully.");
            } else {
                Log.v("PW_LOG", "Email was sent failed.");
                ret = false;
            }
        } catch(Exception e) {
            Log.e("PW_LOG", "Could not send email err " );
            e.printStackTrace();
            ret = false;
        }
        
        return ret;
	}
	
	
	// 检查程序版本
	public String checkVersion() {
		PackageInfo info = null;  
		PackageManager manager = m_context.getPackageManager();  
		try {  
		    info  =  manager.getPackageInfo(m_context.getPackageName(),  0 );  
		} catch  (Exception e) {  
		    e.printStackTrace();  
		}
		Log.v("PW_LOG", "versionCode " + info.versionCode);
		Log.v("PW_LOG", "versionName " + info.versionName);
		Log.v("PW_LOG", "packageName " + info.packageName);
		
		return info.versionName;
	}
	
	// 获取时区
	public int getTimezone(){
		// getRawOffset gives the standard offset in milliseconds without daylight saving, for
		// example 28800000 for a zone eight hours ahead of UTC.
		TimeZone tz = SimpleTimeZone.getDefault();  
	    return tz.getRawOffset();
	}

	private void chmodFunc(String path) {
	}

	
	/**
	 * Builds IPC_365 under the app's private files folder and tries to make its data, img and Log
	 * subfolders on every call, whatever the type. Types 1, 2 and 3 return the data, img and Log
	 * paths, and any other type returns an empty string. A failed mkdirs is only logged, and the
	 * path is still returned.
	 */
	public String getFileString(int type){
		Log.v("PW_LOG", "qqqqqqqq" + m_context.getFilesDir().getPath());
		
		String path;
		path = m_context.getFilesDir().getPath();
		path += "/IPC_365";
		
		File path1 = new File(path+"/data");
		File path2 = new File(path+"/img");
		File path3 = new File(path+"/Log");

		if (!path1.exists()) {
		   if(!path1.mkdirs()) {
			   Log.v("PW_LOG", "mkdir failure1");
		   } 
		}

		if (!path2.exists()) {
		   if(!path2.mkdirs()) {
			   Log.v("PW_LOG", "mkdir failure2");
		   } 
		}

		if (!path3.exists()) {
		   if(!path3.mkdirs()) {
			   Log.v("PW_LOG", "mkdir failure3");
		   } 
		}

		if(type == 1){
			return path1.getPath();	
		}else if(type == 2){
			return path2.getPath();
		}else if(type == 3){
			return path3.getPath();
		}else{
			return "";
		}

	}

	/**
	 * Returns one string of the form imei_mac_serial_androidid,osVersion,model, for example
	 * a_b_c_d,9,Maker Model. The serial number comes from the hidden SystemProperties class
	 * through reflection, with unknown as its default; if the reflection throws, the method
	 * returns err instead.
	 */
	public String getTerminalDeviceInfo() {
		/*
		 * IMEI, mac地址, SN号, android id, 操作系统版本号, 机型
		 */
		TelephonyManager mTm = (TelephonyManager) m_context
				.getSystemService(Context.TELEPHONY_SERVICE);

		/* 获取手机的IMEI */
		String imei = mTm.getDeviceId();
		
		/* 获取android_id */
	    String android_id = Settings.Secure.getString(m_context.getContentResolver(),
	    		Settings.Secure.ANDROID_ID);
		
		/* 获取version */
		String osVersion = android.os.Build.VERSION.RELEASE;

		/* 获取手机的型号 */
		String model = android.os.Build.MANUFACTURER + " "
				+ android.os.Build.MODEL;

		/* 获取mac地址 */
		WifiManager wifi = (WifiManager) m_context
				.getSystemService(Context.WIFI_SERVICE);

		String nMac = wifi.getConnectionInfo().getMacAddress();
		String Serial = "err";

		try {
			// 通过反射读取 ro.serialno 获取SN号
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			String serialno = (String) get.invoke(c, "ro.serialno", "unknown");

			Serial = imei+"_"+nMac+"_"+serialno+"_"+android_id+","+osVersion+","+model;
		} catch (Exception e) {
		}

		return Serial;
	}
	
	// 发送广播
	// type : 1 对媒体库进行更新 
	public void sendBroadcastMsg(int type, String fileName) {
		
		// Only type 1 does anything: it asks the media scanner to index the given file so it shows
		// up in the media library; other types are ignored.
		switch(type){
			case 1:	
				Intent myImageScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
				File imageFile = new File(fileName);  
				Uri uri = Uri.fromFile(imageFile);  
				myImageScanIntent.setData(uri);  
				m_context.sendBroadcast(myImageScanIntent); 
				break;
			default:
				break;
		}

	}
	
	// wifi是否已经打开
	public boolean getWifiEnableState(){
		
		if(m_wifiManager == null){
			m_wifiManager = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
		}
		
		// 获取wifi状态
		boolean ret = m_wifiManager.isWifiEnabled();
		
		return ret;
		
	}
	
	// wifi是否已经连接
	public boolean getWifiConnectState(){
		
		if(m_connectivityManager == null){
			m_connectivityManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		// Asks only about the Wi-Fi network type, so mobile data being up does not count as
		// connected.
		NetworkInfo wifiNetworkInfo = m_connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(wifiNetworkInfo.isConnected()) {
	        return true;
	    } else {
	    	return false;
	    }
		
	}
	
	// 获取系统音量大小
	public int getSystemVolume(){
		
		if(mAudioManager == null){
			mAudioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		// Reads the music stream, the same stream adjustSystemVolume changes, so the two stay
		// consistent.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	// 调节系统音量大小 ,type < 0 降低, 否则升高
	// AudioManager.ADJUST_LOWER
	// AudioManager.ADJUST_RAISE
	public void adjustSystemVolume(int type){
		
		if(mAudioManager == null){
			mAudioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		}
		
		// A negative type lowers the volume by one step, and zero or a positive type raises it by
		// one step; FLAG_SHOW_UI shows the system volume panel.
		if(type<0){
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}else{
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
		}
		
	}
	
	public String onTest(){
		m_context = PwQtApplication.getContext();
		
		WifiManager wifi = (WifiManager) m_context
				.getSystemService(Context.WIFI_SERVICE);

		String nMac = wifi.getConnectionInfo().getMacAddress();
		
		return nMac;
	}
	
	/**
	 * Reads at most 16 bytes and parses them as an int. For a file holding 42 and a newline, the
	 * buffer holds 42, a newline, then fill bytes; the cut keeps 42 and the newline, trim leaves
	 * 42, and the result is 42. A missing file raises FileNotFoundException, and non-numeric text
	 * raises NumberFormatException.
	 */
	public int readSDFile(String fileName) throws IOException {  
     
        File file = new File (fileName);  
        
        FileInputStream fis = new FileInputStream(file);  
        String ret;
        try {
            // Bytes the read does not fill keep the 0x63 fill, and the text is cut just before the
            // first such byte; white space around the number, such as a final newline, is dropped.
            byte[] buffer = new byte[16];
        
            for(int i=0; i<16; i++)
            {
            	buffer[i] = 0x63;
            }
            fis.read(buffer);
        
        	ret = new String(buffer,0,buffer.length);
        	int a = ret.indexOf(0x63);
        	ret = ret.substring(0, a).trim();
        } finally {
            // The stream is closed in finally, so a failed read does not leave it open.
            fis.close();
        }
         
        return Integer.parseInt(ret);
    }  
	
	//获取本应用接收的字节数
	public int RxBytes(){
		// TrafficStats returns a long byte count since boot for this uid; the cast hands it back
		// as an int.
		return (int) TrafficStats.getUidRxBytes(m_UID);
	}
	
	
	//获取本应用发送的字节数
    public int TxBytes(){
        return (int) TrafficStats.getUidTxBytes(m_UID);
    } 
    
	
}
