/*
 * Application object for the app. onCreate stores itself in the static instance, loads AppConfig,
 * settles the persisted session state, records the device id and starts the Baidu map manager. The
 * static helpers redirectToLogin, requireLogin and showToast go through instance, so they work
 * only after onCreate has run.
 */
package cn.com.talreria.carpool.activity;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.ObjectCallback;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.welcome.LoginActivity;
import cn.com.talreria.carpool.welcome.WelcomeActivity;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;

public class SesameApp extends Application {

	public static SesameApp instance;
	public BMapManager mapManager = null;
	public final String mapKey = "YOUR_BAIDU_MAP_KEY";
	boolean mapReady = true;
	public GeoPoint defaultLocation = new GeoPoint(39909230, 116397428);
	public boolean historyStale = true;
	public int[] tradeCounts = new int[2];

	public static boolean sessionPending;
	public static ObjectCallback pendingCallback;
	public static boolean apkUpdateDisabled;
	
	public boolean tradeCountsStale = true;
	
	public void onCreate() {
		Log.d("SesameApp", "===========onCreate============");
		SesameApp.instance = this;		

		AppConfig.loadSysConfig();
		
		// Trace: sessionState 1 with user id "-1" is saved as -100, WelcomeActivity is started in
		// a new task, and the process is killed. On the next start the saved -100 is changed to 3
		// and saved.
		if(AppConfig.sessionState == 1 && "-1".equals(Session.getUserId()))
		{
			AppConfig.sessionState = -100;
			// Saved before the restart so that the value survives killProcess.
			AppConfig.saveSysConfig("appSession", "" + AppConfig.sessionState);
			
			try {
		        Intent welcomeIntent = new Intent(Intent.ACTION_VIEW);
		        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        welcomeIntent.setClass(this, WelcomeActivity.class);
		        startActivity(welcomeIntent);
		   } catch (Exception e) {
		        Log.e("SesameApp", "restart WelcomeActivity fail...", e);
		   }
			
			android.os.Process.killProcess(android.os.Process.myPid());
			
		} else if(AppConfig.sessionState == -100) {
			AppConfig.sessionState = 3;
			AppConfig.saveSysConfig("appSession", "" + AppConfig.sessionState);
		}
						
		String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// getDeviceId can return null, which is turned into the empty string so that the equals
		// call below cannot throw.
		if(imei == null) {
			imei = "";
		}
		// A changed id replaces AppConfig.imei and resets AppConfig.scaleWidth to 0.0f.
		if(!imei.equals(AppConfig.imei)) {
			AppConfig.imei = imei;
			AppConfig.scaleWidth = 0.0f;
		}		

		mapManager = new BMapManager(this);
		mapManager.init(mapKey, new MapErrorListener());
				
        super.onCreate();
	}
	
	/**
	 * Same as redirectToLogin, with no callback to keep.
	 */
	public static boolean requireLogin() {
		return redirectToLogin(null);
	}
	
	public static boolean redirectToLogin(ObjectCallback callback) {
		// Opens login only when sessionState is at least 2 and no login is pending. The callback is
		// kept in pendingCallback, and the result tells the caller whether login was opened.
		if(AppConfig.sessionState >= 2 && !sessionPending){
			
			pendingCallback = callback;
			
			Intent _Intent = new Intent();
			_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_Intent.putExtra("type", -100);
			_Intent.setClass(SesameApp.instance.getApplicationContext(), LoginActivity.class);				
			SesameApp.instance.startActivity(_Intent);
			return true;
		}
		return false;
	}

	public void onTerminate() {
		// Nulled after destroy, so a second call does nothing.
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		super.onTerminate();
	}
	
	public static void showToast(String text) {
		Toast toast = Toast.makeText(instance.getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.show();
	}
}
