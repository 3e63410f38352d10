/*
 * Hosts the Cocos2d-x Lua runtime and gives Lua a set of static bridge methods for device info,
 * pickers, clipboard, sharing, login, analytics events and a back-button overlay. Most bridge
 * methods store a Lua callback id in an instance field and post a Message whose `what` code picks
 * a branch in the main-looper Handler built by initHandler. Results go back to Lua through
 * toLuaFunC, by callback id on the GL thread, or toLuaGlobalFunC, by global function name. The
 * static `instance` is set in onCreate and is dereferenced by nearly every static method, so they
 * need onCreate to have run first. A battery receiver, a cellular signal listener and a Wi-Fi
 * timer run in the background and feed static fields that the getters read.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import c.a.a.g0;
import c.a.a.h;
import c.a.a.l0;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.e_2;
import com.facebook.f0.g;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pgrc.games.rcl.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.thirdparty.ThirdDefine;
import org.cocos2dx.thirdparty.ThirdParty;
import org.cocos2dx.utils.MP3Recorder;
import org.cocos2dx.utils.PermissionsUtils;
import org.cocos2dx.utils.ScreenShotListenManager;
import org.cocos2dx.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "3PattiLucky";

	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * Names of Lua global functions called through toLuaGlobalFunC: the first gets toast text from
	 * handler code 20, the second gets each screenshot file path.
	 */
	static final String g_LuaToastFun = "g_NativeToast";
	static final String g_LuaTakeScreenShot = "g_takeScreenShot";

	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;
	private static final int PICK_PERMS_REQUEST = 0;

    /**
     * Built on the main looper by initHandler; every sendMessage helper uses it without a null
     * check, so initHandler must run before anything posts to it.
     */
    private Handler m_hHandler = null;

	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Both listeners are created in onCreate and passed to ThirdParty by handler codes 8 and 12;
	 * they report back through the callback ids below.
	 */
	private ThirdParty.OnLoginListener m_LoginListener = null;
	private ThirdParty.OnShareListener m_ShareListener = null;

	private BatteryChangedReceiver batteryChangedReceiver = null;
	public AppActivity.SignalStrengthListener cellularListener = null;

	/**
	 * Callback id fields hold -1 when nothing is pending. toLuaFunC ignores -1, and each branch
	 * resets its id to -1 after delivery, because toLuaFunC releases the Lua function once it has
	 * been called.
	 */
	private int m_nPickImgCallFunC = -1;
	private int m_nThirdPayCallFunC = -1;
	private int m_nThirdLoginFunC = -1;
	private int m_nShareFunC = -1;
	private int m_nPayListFunC = -1;

	private int m_nLocationFunC = -1; //定位的luaFunctaionid
	private int m_nContactFunC = -1; //联系人的luaFunctionid
	private int m_nDelAuthorizationFunC = -1; //删除三方授权的luaFunctionid
	private int m_nGetCopyDataFunC = -1; // 获得剪切板的luaFunctionid

	/**
	 * Read once in onCreate; getLocalIpAddress returns this cached value, while getHostAdress asks
	 * Utils again on every call.
	 */
	static String hostIPAddress = "0.0.0.0"; //获取的ip地址

	private WifiInfo wifiInfo = null;

	private WifiManager wifiManager = null;

	private Timer timer = null;

	private InstallReferrerClient referrerClient;
	/**
	 * Stays null until the install-referrer connection reports code 0 and its details are read.
	 */
	private static String referrerUrl;

	private ScreenShotListenManager mScreenListenManager = null; //截屏管理器

	/**
	 * Filled by getURLData from the query of a VIEW intent and emptied by getLaunchData, so Lua
	 * sees each launch query once; it becomes null when the URI has no query.
	 */
	private String m_szLaunchData = ""; //! 协议启动的消息存储
	/**
	 * Assigned in onCreate only after the IP lookup; a static bridge method called before that
	 * throws NullPointerException.
	 */
	static AppActivity instance; //应用的单例，为了在静态方法中调用

	private static String stringType;    //网络类型

	/**
	 * Starts at 100 until the first battery broadcast arrives; after that it holds the raw
	 * EXTRA_LEVEL value, or -1 when the extra is missing.
	 */
	private static int m_nBatteryLevel = 100;

	/**
	 * 3 is strong, 2 medium, 1 weak. Handler codes 22, 23 and 24 set it from both the Wi-Fi timer
	 * and the cellular listener, so whichever reported last wins.
	 */
	private static int m_nNetStatus = 3;

	private String m_szDeviceToken = ""; //! 设备的token
	private static String stringStatus;  //网络类型的信号强度

	/**
	 * Four comma-separated parts built in onCreate: network country ISO, SIM country ISO, locale
	 * country code and locale display country.
	 */
	private static String UserNation = ""; //用户的国家

	private int m_nDragButtonFunC = -1; //DragButton的回调函数id
	/**
	 * Parsed from the string given to setDragButtonAndCallBack; while it is null backButtonClick
	 * returns at once.
	 */
	private JSONObject m_alertJson = null; //消息

	/**
	 * Created on the first startRecord call with that call's path; later calls reuse it, so a
	 * different path passed later is ignored.
	 */
	private static MP3Recorder recorder = null; //录音器


	/**
	 * Application context set first in onCreate; getContext returns it and stays null until then.
	 */
	public static Context STATIC_REF; // 应用上下文

	/**
	 * Storage permissions checked at the end of onCreate through PermissionsUtils.
	 */
	private String[] permissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
		@Override
		public void passPermissons() {

		}
		@Override
		public void forbitPermissons() {
		}
	};

	private g logger;


	public com.facebook.e_2 callbackManager;


	/**
	 * Empty until the callback registered in getDataUserAdid runs; getUserAdid returns whatever is
	 * stored at call time.
	 */
	public static String userAdid="";
    /**
     * Set in onCreate; analytics handler codes 3001 to 3007 dereference it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Stored before anything else so getContext works for code that runs during the rest of
		// startup.
		STATIC_REF = getApplicationContext(); // Context

		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置屏幕方向
		setRequestedOrientation(nativeIsLandScape()? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				:ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// 隐藏虚拟按键
		hideNavigationBar();

		// Re-hides the system bars whenever their visibility changes, for example after a swipe
		// shows them; onWindowFocusChanged does the same when focus returns.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				hideNavigationBar();
			}
		});

        //Facebook sdk日志标志
		logger=g.i(this);
		callbackManager = e_2.a_2.a();

		// The address is read once here; later network changes do not update hostIPAddress.
		hostIPAddress = getHostIpAddress();

		// Must come before initHandler and the listeners below, which reach the activity through
		// `instance`.
		instance = this;

		// The battery receiver, the signal listener and the Wi-Fi timer all post to m_hHandler, so
		// the handler has to exist before any of them starts.
		initHandler();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is delivered soon
        // after registering rather than only on the next change.
        batteryChangedReceiver = new AppActivity.BatteryChangedReceiver();
        registBatter();

        initLoginListener();
        initShareListener();

		// Each screenshot path is forwarded to the Lua global g_takeScreenShot; onDestroy stops
		// the listener.
		ScreenShotListenManager.getInstance().init(this);
		ScreenShotListenManager.getInstance().setListener(
				new ScreenShotListenManager.OnScreenShotListener() {
					@Override
					public void onShot(String imagePath) {
						toLuaGlobalFunC(g_LuaTakeScreenShot,imagePath);
					}
				}
		);
		ScreenShotListenManager.getInstance().startListen();

		// Reads the launch intent here; onResume reads it again and then clears it.
		getURLData();

		// The null check keeps a second listener from being registered on the telephony service.
		if(cellularListener == null) {
			cellularListener = new AppActivity.SignalStrengthListener();
			((TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE)).listen(cellularListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}

        ThirdParty.getInstance().init(this);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		timer = new Timer();
		// Runs on the Timer's own thread, first after 1 s and then every 5 s, and samples RSSI
		// only while the active network is Wi-Fi (type 1). RSSI -45 posts 22 (status 3), -60 or
		// -75 posts 23 (status 2), and -85 posts 24 (status 1). A positive value or one below -100
		// falls into the last branch and also posts 24.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if(getNetWorkType(instance) == 1){//连上wifi时根据信号强度更新网络状态
					wifiInfo = wifiManager.getConnectionInfo();
					int rssi = wifiInfo.getRssi();
					Message msg = null;
					if (rssi <=0 && rssi >= -50) {
						msg = new Message();
						msg.what = 22;
					} else if (rssi < -50  && rssi >= -70) {
						msg = new Message();
						msg.what = 23;
					} else if (rssi < -70 && rssi >= -80) {
						msg = new Message();
						msg.what = 23;
					} else if (rssi < -80 && rssi >= -100) {
						msg = new Message();
						msg.what = 24;
					} else {
						msg = new Message();
						msg.what = 24;
					}
					// The status is posted to the main-looper handler instead of written here, so
					// m_nNetStatus is only written on the main thread.
					m_hHandler.sendMessage(msg);
				}
			}
		}, 1000, 5000);//定时器


		//初始化firabase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		initInstallByChannel();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String simcountry = tm.getNetworkCountryIso();
		String countryIso = tm.getSimCountryIso();
		// A device on a US network with a US SIM and a US English locale gives "us,us,US,United
		// States".
		UserNation = simcountry + "," + countryIso + "," +getResources().getConfiguration().locale.getCountry()+ "," +getResources().getConfiguration().locale.getDisplayCountry();

		// Fills userAdid asynchronously; anything read before the callback runs sees the empty
		// string.
		getDataUserAdid();

		// The result callbacks passed in are empty, so the outcome does not change what the
		// activity does.
		PermissionsUtils.getInstance().checkPermissions(this, permissions, permissionsResult);
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    public void  getDataUserAdid()
    {
		  // The anonymous callback copies its single string argument into the static userAdid.
		  c.a.a.e_2.b(this, new l0() {
              @Override
              public void a(String adid) {
                  userAdid = adid;
              }
          });
    }

    public void initInstallByChannel(){
		referrerClient = InstallReferrerClient.b(this).a();
		referrerClient.c(new InstallReferrerStateListener() {

			@Override
			public void b() { // InstallReferrer 服务断开连接

			}

			@Override
			public void a(int responseCode) {// InstallReferrer 服务连接结果
				// Only response code 0 reads the referrer details; every other code, and the
				// disconnect callback, leave referrerUrl null.
				switch (responseCode) {
					case 0: // 连接成功
						try {
							ReferrerDetails response = referrerClient.a();
							// This string is what referrerUrl() returns; the values read after it
							// are only written to the log.
							referrerUrl = response.d();
							Log.v(TAG, "referrerUrl:" + referrerUrl);
							long referrerClickTime = response.f();
							Log.v(TAG, "referrerClickTime:" + referrerClickTime);
							long appInstallTime = response.b();
							Log.v(TAG, "appInstallTime:" + appInstallTime);
							long referrerClickServerTime = response.g();
							Log.v(TAG, "referrerClickServerTime:" + referrerClickServerTime);
							long appInstallServerTime = response.c();
							Log.v(TAG, "appInstallServerTime:" + appInstallServerTime);
							String installversion = response.e();
							Log.v(TAG, "installversion:" + installversion);
							boolean instantExperienceLaunched = response.a();
							Log.v(TAG, "instantExperienceLaunched:" + instantExperienceLaunched);

						} catch (RemoteException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
	}

	private IntentFilter getFilter() {
        // Only the battery-changed action is matched, which is the one action
        // BatteryChangedReceiver checks for.
        IntentFilter ret = new IntentFilter();
        ret.addAction(Intent.ACTION_BATTERY_CHANGED);
        return ret;
    }


    /**
     * Stops the screenshot listener started in onCreate, which reports each image path to
     * g_takeScreenShot, unregisters the battery receiver and the signal listener, and cancels the
     * Wi-Fi timer.
     */
    @Override
    protected void onDestroy() {
    	ScreenShotListenManager.getInstance().stopListen();
    	unRegistBatter();
    	((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(cellularListener, PhoneStateListener.LISTEN_NONE);
    	timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onResume() {
        super.onResume();
        // Parses the current intent and then clears it, so a later resume without a new intent
        // cannot store the same launch data again; onNewIntent supplies the next one.
        getURLData();
        setIntent(null);
		getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
				"com.rmyMtU0Nz.gp" );
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the onResume that follows parse the new URI through
		// getURLData.
		setIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only on gaining focus, since bars shown while a dialog or another window has focus
		// should not be fought.
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	public static Context getContext() {
		return STATIC_REF;
	}

	public static String getSDCardDocPath() {
		// Utils is called twice, once for the log line and once for the returned path.
		Log.i(TAG, "tag " + Utils.getSDCardDocPath(instance));
		return Utils.getSDCardDocPath(instance);
	}

	public static String getUserAdid(){
		Log.d(TAG, "getUserAdid:"+userAdid);
		return userAdid;
	}


	public static String getNation(){
		return UserNation;
	}

	public static String getDeviceToken(){
		return instance.m_szDeviceToken;
	}

	/**
	 * 获取到ip 和端口号
	 * */
	public static void GetServerInfo(String ip,int port,int callfunc)
	{
		Message msg = Message.obtain();
		msg.what = 10001;
		msg.obj = ip + ":" + port;
		msg.arg1 = callfunc;
		instance.sendMessageWith(msg);
	}


	/**
	 * 复制到剪切板
	 * @param text
	 * @return
	 */
	public static boolean copyToClipboard(String text) {
			// Returns true at once; the clipboard is written later on the main thread by code 17,
			// which also sets an empty string but shows the toast only for non-empty text.
			Message msg = Message.obtain();
			msg.what = 17;
			msg.obj = text;
			instance.sendMessageWith(msg);
		return true;
	}

	/**
	 * 获取剪切板内容
	 */
	public static void getCopyBoardData(int nCallFuncID) {
		// The id is stored before posting so that code 19 can deliver the first clip item's text
		// to it, or "" when the clipboard has no text.
		instance.m_nGetCopyDataFunC = nCallFuncID;
		Message msg = Message.obtain();
		msg.what = 19;
		instance.sendMessageWith(msg);
	}

	/**
	 * 删除第三方授权
	 */
	public static void deleteThirdPartyAuthorization(int nTarget, int nCallFuncID) {
		instance.m_nDelAuthorizationFunC = nCallFuncID;
		Message msg = Message.obtain();
		msg.what = 18;
		msg.arg1 = nTarget;
		instance.sendMessageWith(msg);
	}

	/**
	 * 打开外部浏览器
	 * @param url
	 */
	public static void openBrowser(String url) {
		// Code 16 opens the URL with ACTION_VIEW on the main thread; an empty string is ignored.
		Message msg = Message.obtain();
		msg.what = 16;
		msg.obj = url;
		instance.sendMessageWith(msg);
	}

	/**
	 * 拨打电话
	 * @param number
	 */
	public static void systemCall(String number) {
		// Code 21 opens the dialer with the trimmed number through ACTION_DIAL, without placing
		// the call; null or blank input is dropped.
		Message msg = Message.obtain();
		msg.what = 21;
		msg.obj = number;
		instance.sendMessageWith(msg);
	}
	/**
	 * 跳转到设置入口
	 * */
	public static void goToSetting()
	{
		// Runs on the calling thread rather than through the handler, unlike most bridge methods.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		instance.startActivity(intent);
	}
	/**
	 * 跳转到微信
	 * */
	public static void goToWeChat(){
		Intent intent = new Intent();
		// Launches a fixed launcher component of another package in a new task; startActivity
		// throws ActivityNotFoundException when that package is not installed.
		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		instance.startActivity(intent);
	}

	/**
	 * 获取当前应用包名
	 * */
	public static String getClientPackageName(){
		String pn = "";
		// Any exception, including a NullPointerException before onCreate has set instance, yields
		// "".
		try {
			pn = instance.getPackageName();
		}catch (Exception e){
		}
		return pn;
	}

	/**
	 * 安装客户端apk
	 */
	public static void installClient(String path) {
		if (!"".equals(path)) {
			File file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				instance.startActivity(intent);
			}
		}
	}

	/**
	 * Code 3001 builds a bundle with item_name "Phone", logs it as a Firebase "sign_up" event and
	 * passes the same bundle to logger.
	 */
	public static void onRegistration(){
		Log.d(TAG, "onRegistration");
		Message msg = Message.obtain();
		msg.what = 3001;
		instance.sendMessageWith(msg);
	}

	/**
	 * Code 3002 parses the amount with Integer.parseInt on the main thread, so a non-integer like
	 * "12.5" throws there. For "250" the bundle carries score "250" and currency INR, and logger
	 * receives BigDecimal 250 with Currency INR.
	 */
	public static void onRevenue(String amount){
		Log.d(TAG, "onRevenue:"+amount);
		Message msg = Message.obtain();
		msg.what = 3002;
		msg.obj = amount;
		instance.sendMessageWith(msg);
	}

	/**
	 * Code 3003 also parses the string as an integer; "7" becomes a "level_up" event with level
	 * "7".
	 */
	public static void onGetLevel(String level){
		Log.d(TAG, "onGetLevel:"+level);
		Message msg = Message.obtain();
		msg.what = 3003;
		msg.obj = level;
		instance.sendMessageWith(msg);
	}

	/**
	 * Code 3004 sends the string as game_id in a "tutorial_complete" event; null is ignored.
	 */
	public static void onPlayGame(String belong){
		Log.d(TAG, "onPlayGame:"+belong);
		Message msg = Message.obtain();
		msg.what = 3004;
		msg.obj = belong;
		instance.sendMessageWith(msg);
	}

	/**
	 * Code 3005 sends the string as the platform of a "share" event; null is ignored.
	 */
	public static void onDescription(String str){
		Log.d(TAG, "onDescription:"+str);
		Message msg = Message.obtain();
		msg.what = 3005;
		msg.obj = str;
		instance.sendMessageWith(msg);
	}

	public static void userChannel(String str){
		Log.d(TAG, "userChannel:"+str);
		Message msg = Message.obtain();
		msg.what = 3008;
		msg.obj = str;
		instance.sendMessageWith(msg);
	}

	/**
	 * Code 3007 logs a "bonus_claimed" event and also passes the bonusClaimed string resource to
	 * c.a.a.e_2.d.
	 */
	public static void onBouns(){
		Log.d(TAG, "onBouns");
		Message msg = Message.obtain();
		msg.what = 3007;
		instance.sendMessageWith(msg);
	}

	public static void onLogin(){
		Log.d(TAG, "onLogin");
		Message msg = Message.obtain();
		msg.what = 3000;
		instance.sendMessageWith(msg);
	}

	public static String getUUID(){
		return  Utils.getDeviceUUID(instance);
	}

	public static void initWithKeyAndID(String AppID,String Appkey,int callfunc){
		Message msg = Message.obtain();
		msg.what = 10000;
		msg.obj = AppID + ":" + Appkey;
		msg.arg1 = callfunc;
		instance.sendMessageWith(msg);
	}

	public static void setTimesout(String AppID,String Appkey,int callfunc){
		Log.d(TAG, "setTimesout");
		Message msg = Message.obtain();
		msg.what = 10003;
		msg.obj = AppID + "=" + Appkey;
		msg.arg1 = callfunc;
		instance.sendMessageWith(msg);
	}

	public static void getSelfClient(int callfunc){
		Log.d(TAG, "getSelfClient");
		Message msg = Message.obtain();
		msg.what = 10002;
		msg.arg1 = callfunc;
		instance.sendMessageWith(msg);
	}


	public static void onFacebookLogon(int callfunc){
		Log.d(TAG, "onFacebookLogon");
		Message msg = Message.obtain();
		msg.what = 20000;
		msg.arg1 = callfunc;
		instance.sendMessageWith(msg);
	}

	/**
	 * 判断设备是否有录音功能
	 */
	public static boolean isHaveRecordPermission() {
        // Only checks the granted state of RECORD_AUDIO for this package; it never asks the user
        // for it.
        PackageManager pm = instance.getPackageManager();
        int permission = pm.checkPermission(
                Manifest.permission.RECORD_AUDIO,
                instance.getPackageName());
        Log.i(TAG, "Permission pstate ==> " + permission);
        if (permission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }
    }

	public static boolean isNetworkAvailable() {
		return Utils.isNetworkAvailable(instance);
	}

	private boolean isNetworkConnected() {
		return Utils.isNetworkConnected(this);
	}

    /**
	 * 消除导航
	 */
    private void hideNavigationBar() {  
		int uiOptions = 0 ;  
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT  ) {  
			uiOptions =   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  
		} else {  
			uiOptions =   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;  
		}  
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

	}
	/**
	 * 获取电池电量
	 */
    public static int getBatteryLevel() {
		// Holds the raw EXTRA_LEVEL value, not a percentage computed against EXTRA_SCALE.
		return m_nBatteryLevel;
    }

    public static int getWIFIStatus() {
		// One value, 1 to 3, shared by Wi-Fi and cellular sources, so it does not tell which
		// network it describes.
		return m_nNetStatus;
    }
    
    public static String getStringStatus(){
    	return stringStatus;
    }
    
    public static String getStringType(){
    	return stringType;
    }
    
    /**
     * Code 9999 parses the string as an integer: "1" locks landscape, "2" portrait and "3" follows
     * the user setting; other numbers are ignored and non-numeric text throws
     * NumberFormatException on the main thread.
     */
    public static void setScreenOrientation(String level)
    {
    	Message msg = Message.obtain();
    	msg.what = 9999;
    	msg.obj = level;
    	instance.sendMessageWith(msg);
    }
    
    public static String getLocalIpAddress() {
		return hostIPAddress;
	}


	/**
	 * 请求访问通讯录
	 */
	public static void requestContact(int callFuncId) {
		// Code 15 opens the contact picker with request 1003, whose result goes to contactPickEnd.
		instance.m_nContactFunC = callFuncId;
		Message msg = Message.obtain();
		msg.what = 15;
		instance.sendMessageWith(msg);
	}

	/**
	 * Reads the display name and _ID of the picked contact, then the first phone row for that
	 * contact id, and sends {"contactName","contactNumber"} as JSON to the stored callback.
	 * Missing values stay as empty strings, and the id is cleared after delivery.
	 */
	private void contactPickEnd(Uri uri){
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null,null);
		String contactPhone = "";
		String contactName = "";
		if (cursor != null) {
			cursor.moveToFirst();
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String contactid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ "=" + contactid, null, null);
			if (phone != null) {
				try {
					if (phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)>=0) {
						phone.moveToFirst();
						contactPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			phone.close();
			cursor.close();
		}
		String s = "";
		JSONObject json = new JSONObject();
		try {
			json.put("contactName",contactName);
			json.put("contactNumber", contactPhone);
			s = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		toLuaFunC(m_nContactFunC, s);
		m_nContactFunC = -1;
	}

	/**
	 * 请求定位信息
	 *
	 */
	public static void requestLocation(int callFuncId) {
		instance.m_nLocationFunC = callFuncId;
		Message msg = Message.obtain();
		msg.what = 14;
		instance.sendMessageWith(msg);
	}
    
    public static int getNetWorkType(Context context){
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		// Adapter type names are compared case-insensitively; the Wi-Fi timer in onCreate samples
		// RSSI only when this returns 1.
		int networkType = 0;
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			String adname = mNetworkInfo.getTypeName();
			if(adname.equalsIgnoreCase("WIFI")){
				networkType = 1;
			} else if(adname.equalsIgnoreCase("MOBILE")){
				networkType = 2;
			} else{
				networkType = -1;
			}
		} else {
			networkType = 0;
		}
        return networkType;
        /*获得当前网络类型
           0：没有网络
           1：WIFI网络
           2：移动网络
           -1：未知
         */
    }


	public static boolean saveImgToSystemGallery(String img_Path,String imgName){

		boolean success = true;
		try{
			// insertImage copies the file into MediaStore, and the broadcast asks the media
			// scanner to index the original path as well.
			MediaStore.Images.Media.insertImage(instance.getContentResolver(),img_Path,imgName,null);
			instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + img_Path)));
		}catch (FileNotFoundException e){
			e.printStackTrace();
			// Only FileNotFoundException turns into false; other runtime exceptions propagate to
			// the caller.
			success = false;
		}
		return success;
	}

    public static String referrerUrl(){
		return referrerUrl;
	}

    public static String getLaunchData(){
		// Read-and-clear: a second call returns "" until a new VIEW intent is parsed.
		String launchData = instance.m_szLaunchData;
		instance.m_szLaunchData = "";
		return launchData;
	}

    public String getHostIpAddress(){
		return Utils.getHostIpAddress(this);
	}


	public void registBatter() {
		IntentFilter filter = getFilter();
		// Paired with unRegistBatter in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(batteryChangedReceiver, filter);
	}

	public void unRegistBatter() {
		unregisterReceiver(batteryChangedReceiver);
	}

	/**
	 * Implemented in native code; onCreate uses the result to lock sensor landscape or sensor
	 * portrait.
	 */
	private static native boolean nativeIsLandScape();
	private static native boolean nativeIsDebug(); //判断是否debug

	/**
	 * adjust 事件
	 * */
	public static void adjustEvent(String adjustEventId){
		// Code 4002 ignores a null id and otherwise wraps it in an h and passes it to c.a.a.e_2.d.
		Log.d(TAG, "adjustEvent:"+adjustEventId);
		Message msg = Message.obtain();
		msg.what = 4002;
		msg.obj = adjustEventId;
		instance.sendMessageWith(msg);
	}
	public static void adjustID(String adjustID){
		// Code 4001 ignores a null string and otherwise builds a new configuration object from it
		// on each call.
		Log.d(TAG, "adjustID:"+adjustID);
		Message msg = Message.obtain();
		msg.what = 4001;
		msg.obj = adjustID;
		instance.sendMessageWith(msg);
	}

	public static native void nativeLogData(String aLogData);

	public void sendMessage(int msg_type) {
		// Like the two helpers below, this can be called from any thread, because the Handler
		// delivers on the main looper.
		Message msg = Message.obtain();
		msg.what = msg_type;
		m_hHandler.sendMessage(msg);
	}

	public void sendMessageWith(Message msg) {
		m_hHandler.sendMessage(msg);
	}

	public void sendMessageWithObj(int msg_type, Object obj) {
		Message msg = Message.obtain();
		msg.what = msg_type;
		msg.obj = obj;
		m_hHandler.sendMessage(msg);
	}


	public static void startRecord(String path) {
		if(recorder == null) {
			// 44100 Hz sample rate; init runs only on creation, while start runs on every call.
			recorder = new MP3Recorder(path, 44100);
        	recorder.init();
		}
		recorder.start(instance);
    }
    
	public static void stopRecord() {
		// Before the first startRecord these calls do nothing.
		if(recorder != null) {
			recorder.stop();
		}
    }

	public static void cancelRecord() {
		if(recorder != null) {
			recorder.cancel();
		}
    }

	private void photoPickEnd(Uri uri){


		// Reads the DATA column, which holds the file path of the picked image; this path is used
		// when pickImg was called without cropping (request 1002).
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		Log.i(TAG, "path " + path);
		toLuaFunC(m_nPickImgCallFunC, path);
		m_nPickImgCallFunC = -1;
	}

	private void photoClipEnd(Bundle bundle) {
		Log.v("photo", "clip end");
		if (bundle == null) {
			return;
		}
		Bitmap head_bit = bundle.getParcelable("data");
		File f;
		try {
			// abpath and f name the same file; abpath is the string sent to Lua.
			String imgpath = "/@ci_" + this.getPackageName() +".png";
			String abpath = this.getFilesDir().getPath();
			abpath += imgpath;
			f = new File(this.getFilesDir().getPath(), imgpath);
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(f));
			head_bit.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			sendMessageWithObj(3, abpath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Head 保存头像错误");
		}
	}

	/**
	 * bClip true posts code 1: picker 1000, then crop 1001, then photoClipEnd. false posts code 4:
	 * picker 1002, then photoPickEnd.
	 */
	public static void pickImg(int nCallFuncID, boolean bClip) {

			instance.m_nPickImgCallFunC = nCallFuncID;
			instance.sendMessage(bClip ? 1 : 4);
	}

	private void photoClipStart(Uri uri)
	{
		Log.v("photo", "clip start");
		// Asks for a 1:1 crop scaled to 96x96 with return-data, so the bitmap comes back in the
		// "data" extra read by photoClipEnd.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);// 输出图片大小
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1001);
	}

	//! 分享到第三方平台
	public static void shareToTarget(int nTarget, String sTitle, String sContent, String sTargetURL, String sMedia, String isImage , int nCallFuncID)
	{
		ThirdDefine.ShareParam param = new ThirdDefine.ShareParam();
		param.nTarget = nTarget;
		param.sTitle = sTitle;
		param.sContent = sContent;
		param.sTargetURL = sTargetURL;
		param.sMedia = sMedia;
		// Only the exact string "true" sets image-only mode; "TRUE" or any other value keeps the
		// default.
		if(isImage.equals("true"))
		{
			param.bImageOnly = true;
		}
		// The share listener later sends "true" to this id on completion and "false" on cancel or
		// error.
		instance.m_nShareFunC = nCallFuncID;
		instance.sendMessageWithObj(12, param);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, crop or contact request never reaches its handler, so
		// the pending Lua callback id is left registered and is not called.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1000:
				photoClipStart(data.getData());
				break;

			case 1001:
				photoClipEnd(data.getExtras());
				break;

			case 1002:
				photoPickEnd(data.getData());
				break;
			case 1003:
				contactPickEnd(data.getData());
				break;
			}
		}
		// Every result, including non-OK ones and unknown request codes, still reaches super and
		// callbackManager.
		super.onActivityResult(requestCode, resultCode, data);
		if(callbackManager!=null)
        {
            callbackManager.a(requestCode, resultCode, data);
        }

    }

	private void initHandler(){
		m_hHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				Intent localIntent;
				// Every branch runs on the main thread; codes with no case fall through without
				// effect.
				switch (msg.what) {
					case 1:
						localIntent = new Intent(Intent.ACTION_PICK,
								null);
						localIntent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(localIntent, 1000);
						break;

					case 3:
						// Delivery of the cropped image path posted by photoClipEnd; clearing the
						// id keeps a later crop from calling a released function.
						String path = (String) msg.obj;
						toLuaFunC(instance.m_nPickImgCallFunC, path);
						instance.m_nPickImgCallFunC = -1;

						break;

					case 4:
						localIntent = new Intent(Intent.ACTION_PICK, null);
						localIntent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(localIntent, 1002);
						break;

					case 5:
						String configInfo = (String)msg.obj;
						// "".equals(null) is false, so a null string still reaches the second test
						// and is caught there.
						if ("".equals(configInfo) || null == configInfo )
						{
							toLuaToast("配置信息异常");
							return;
						}
						ThirdParty.PLATFORM  plat =  ThirdParty.getInstance().getPlatform(msg.arg1);
						// An unknown target maps to INVALIDPLAT and is skipped without a toast.
						if(plat != ThirdParty.PLATFORM.INVALIDPLAT)
						{
							ThirdParty.getInstance().configThirdParty(plat, configInfo);
						}
						break;

					case 8:
						ThirdParty.PLATFORM  plat8 =  ThirdParty.getInstance().getPlatform(msg.arg1);
						if(plat8 != ThirdParty.PLATFORM.INVALIDPLAT)
						{
							// With an invalid platform the login callback id stays stored and is
							// never called.
							ThirdParty.getInstance().thirdPartyLogin(plat8, m_LoginListener);
						}
						break;

					case 12:
						ThirdDefine.ShareParam param = (ThirdDefine.ShareParam)msg.obj;
						ThirdParty.getInstance().targetShare(m_ShareListener, param);
						break;

					case 15:
						localIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						instance.startActivityForResult(localIntent, 1003);
						break;

					case 16:
						String url = (String)msg.obj;
						if(!"".equals(url)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}
						break;

					case 17:
						String content = (String)msg.obj;
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// The clip is replaced even when the text is empty; the toast goes through
						// toLuaToast, which delays it by 500 ms to code 20.
						cmb.setPrimaryClip(ClipData.newPlainText("txt copy", content));
						if (!content.equals("")){
							toLuaToast("Copy successfully!");
						}

						break;

					case 18:

						break;

					case 19:
						ClipboardManager copyManage = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						String finalStr = "";
						if (copyManage.hasPrimaryClip() ) {
							ClipData copy = copyManage.getPrimaryClip();
							if (copy != null){
								// Only the first clip item is read; an item without text leaves
								// finalStr as "".
								ClipData.Item itemAt = copy.getItemAt(0);
								if (null != itemAt.getText()){
									finalStr = itemAt.getText().toString();
								}
							}
						}

						toLuaFunC(m_nGetCopyDataFunC, finalStr);
						Log.i(TAG, "ClipboardManager ==> " + finalStr);
						m_nGetCopyDataFunC = -1;
						break;

					case 20:
						String luaToast = (String)msg.obj;
						if (luaToast != null) {
							toLuaGlobalFunC(g_LuaToastFun, luaToast);
						}
						break;

					case 21:
						String strCall = (String)msg.obj;
						// Blank numbers return before the dialer intent is built.
						if(strCall == null || strCall.trim().length() == 0) {
							return;
						}
						Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strCall.trim()));
						startActivity(phone);
						break;

					case 22:
						// Status levels for both sources: 22 gives 3, 23 gives 2, 24 gives 1.
						m_nNetStatus = 3;
						break;

					case 23:
						m_nNetStatus = 2;
						break;

					case 24:
						m_nNetStatus = 1;
						break;

					case 9999://设置屏幕方向
						int orientation = Integer.parseInt((String)msg.obj);
						if (orientation == 1) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (orientation == 2) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						} else if (orientation == 3) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						}
						break;

					case 2000:
						String img_path = (String)msg.obj;
						if (img_path != null) {
							// Code 2000 comes from backButtonClick with "back"; clearing the id
							// means a second back press reaches Lua only after
							// setDragButtonAndCallBack sets a new one.
							toLuaFunC(instance.m_nDragButtonFunC, img_path);
							instance.m_nDragButtonFunC = -1;
						}
						break;

					//ios 同步
					case 2001://DragButton设置图片
						String paramString = (String)msg.obj;
						Bitmap bitmap;
						int bottom = 0;
						int left = 50;
						img_path = "";
						try {
							// Keys are read in order filepath, cloudMove, width, and the first
							// missing key stops the rest. Without "width", path and bottom are set
							// and left stays 50; without "filepath", decodeFile("") returns null
							// and that bitmap is passed on.
							JSONObject jsonObject = new JSONObject(paramString);
							img_path = jsonObject.getString("filepath");
							bottom = jsonObject.getInt("cloudMove");
							left = jsonObject.getInt("width");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bitmap = BitmapFactory.decodeFile(img_path);

						setDrabuttonAndShow(bitmap,bottom,left);
						break;
					case 3001:
						Bundle complete = new Bundle();
						complete.putString("item_name","Phone");
						mFirebaseAnalytics.a("sign_up", complete);
						logger.g("fb_mobile_complete_registration", complete);
						break;
					case 3002:
						String amount = (String)msg.obj;
						if (amount != null) {
							int amounto = Integer.parseInt(amount);
							Bundle params1 = new Bundle();
							params1.putString("score", ""+amounto);
							// The currency, quantity, price and id fields are fixed strings; only
							// score comes from the amount.
							params1.putString("CURRENCY","INR");
							params1.putString("quantity","1");
							params1.putString("price","001");
							params1.putString("order_id","9999");//订单id
							params1.putString("transaction_id","9999");//交易
							mFirebaseAnalytics.a("purchase", params1);

							BigDecimal amount_b= new BigDecimal(amounto);
							logger.h(amount_b, Currency.getInstance("INR"), params1);
						}
						break;
					case 3003:
						String level = (String)msg.obj;
						if (level != null) {
							int levelo = Integer.parseInt(level);
							Bundle params1 = new Bundle();
							params1.putString("level", ""+levelo);
							mFirebaseAnalytics.a("level_up", params1);
							logger.g("fb_mobile_level_achieved", params1);
						}
						break;
					case 3004:
						String belong = (String)msg.obj;
						if (belong != null) {
							Bundle params1 = new Bundle();
							params1.putString("success", "true");
							params1.putString("game_id",belong);
							params1.putString("content","Game Started");
							mFirebaseAnalytics.a("tutorial_complete",params1);
							logger.g("fb_mobile_tutorial_completion", params1);
						}
						break;
					case 3005:
						String platform = (String)msg.obj;
						if (platform != null) {
							final Bundle params = new Bundle();
							params.putString("content","Good Game");
							params.putString("platform",platform);
							mFirebaseAnalytics.a("share",params);
							logger.g("share", params);
						}
						break;
					case 3007:
						Bundle params1 = new Bundle();
						params1.putString("bouns_type", "coins");
						mFirebaseAnalytics.a("bonus_claimed", params1);
						logger.g("bonus_claimed", params1);
						c.a.a.e_2.d(new h(getString(R.string.bonusClaimed)));
						break;
					case 4001:
						//adjust 初始化
						String appToken = (String)msg.obj;
						if (appToken != null) {
							c.a.a.g adjustConfig = new c.a.a.g(AppActivity.instance, appToken, "production", true);
							adjustConfig.f(g0.VERBOSE);
							adjustConfig.h(true);
							c.a.a.e_2.c(adjustConfig);
						}
						break;
					case 4002:
						String eventTokenValue = (String)msg.obj;
						if (eventTokenValue != null) {
							c.a.a.e_2.d(new h(eventTokenValue));
						}
						break;
					case 20100:
						// Expects {"list":[package names],"url":...}. Installed packages are
						// scanned in PackageManager order and the URL is opened in the first one
						// found in the list, with request 20100; no match does nothing, and any
						// parse or launch exception is logged.
						List<String> listedPackages = new ArrayList<String>();
						String json = (String)msg.obj;
						if (json != "") {
							try {
								JSONObject jsonObject = new JSONObject(json);
								JSONArray listarray = jsonObject.getJSONArray("list");
								String urlString = jsonObject.getString("url");
								for (int i=0;i<listarray.length();i++){
									listedPackages.add(listarray.getString(i));
								}
								List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
								for(PackageInfo pinfo : packages)
								{
									String packageName = pinfo.packageName;
									if(listedPackages.contains(packageName)) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(urlString));
										intent.setPackage(packageName);
										startActivityForResult(intent,20100);
										Log.i(TAG, "getURLData ==> " + urlString);
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		};

	}

	public static void schemeGo(String json){
		Log.d(TAG, "schemeGo");
		Message msg = Message.obtain();
		msg.what = 20100;
		msg.obj = json;
		instance.sendMessageWith(msg);
	}

	// 读取 google-services.json
	public static Map<String, String> readJsonFile(Context context) {
		String json = null;
		try {
			InputStream is = context.getResources().getAssets().open("base/res/google-services.json");
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
			output.flush();
			json = new String(output.toByteArray(), "ISO-8859-1");
			output.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(TAG,"FirebaseAnalytics初始化 成功2");
		if (null == json) {
			Log.v(TAG,"FirebaseAnalytics初始化 成功3");
			return null;
		}
		return parse(json, context.getPackageName());
	}
	/**
	 * Returns null for empty input, an empty client array, no client for this package or an empty
	 * oauth_client array. A JSON error part-way returns the keys gathered so far. Only the first
	 * api_key is used, and client_id comes from the first oauth client of type 3.
	 */
	public static Map<String, String> parse(String json, String packageName){
		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(packageName)) {
			return null;
		}
		// Keys filled in order: ProjectId, DatabaseUrl, GcmSenderId, StorageBucket, then
		// ApplicationId, ApiKey and client_id.
		Map<String, String> params = new HashMap<String, String>();

		try {
			Log.v(TAG,"FirebaseAnalytics初始化 成功4");
			JSONObject root = new JSONObject(json);
			Log.v(TAG,"FirebaseAnalytics初始化 成功6");
			JSONObject project_info = root.getJSONObject("project_info");

			// getString throws for a missing project key, which ends parsing in the catch below.
			params.put("ProjectId", project_info.getString("project_id"));


			params.put("DatabaseUrl", project_info.getString("firebase_url"));
			params.put("GcmSenderId", project_info.getString("project_number"));
			params.put("StorageBucket", project_info.getString("storage_bucket"));

			// The client for this package, or null when none matched.
			JSONObject client = null;


			Log.v(TAG,"FirebaseAnalytics初始化 成功5");
			JSONArray client_array = root.getJSONArray("client");
			if (client_array == null || client_array.length() <= 0) {
				return null;
			}


			for (int i = 0; i < client_array.length(); i++) {
				JSONObject object = client_array.getJSONObject(i);
				JSONObject client_info = object.getJSONObject("client_info");
				JSONObject android_client_info = client_info.getJSONObject("android_client_info");
				// optString gives "" for a missing package_name, so that client is skipped instead
				// of throwing.
				String package_name = android_client_info.optString("package_name");
				if (packageName.equals(package_name)) {
					client = object;
					params.put("ApplicationId", client_info.getString("mobilesdk_app_id"));
					break;
				}
			}
			Log.v(TAG,"FirebaseAnalytics初始化 成功7");

			if (client == null) {
				return null;
			}

			Log.v(TAG,"FirebaseAnalytics初始化 成功8");

			JSONArray api_key_array = client.getJSONArray("api_key");
			JSONObject api_key_object = api_key_array.getJSONObject(0);
			params.put("ApiKey", api_key_object.getString("current_key"));

			JSONArray oauth_client_array = client.getJSONArray("oauth_client");
			if (oauth_client_array == null || oauth_client_array.length() <= 0) {
				return null;
			}
			Log.v(TAG,"FirebaseAnalytics初始化 成功9");
			for (int i = 0; i < oauth_client_array.length(); i++) {
				JSONObject oauth_client_object = oauth_client_array.getJSONObject(i);
				// getInt throws when an oauth client has no client_type, ending the loop before
				// client_id is set.
				int client_type = oauth_client_object.getInt("client_type");
				if (3 == client_type) {
					params.put("client_id", oauth_client_object.getString("client_id"));
					break;
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		Log.v(TAG,"FirebaseAnalytics初始化 成功11");
		return params;
	}
	private void getURLData() {//用于获取自定义URL的内容
		Intent data = getIntent();
		// Only ACTION_VIEW intents with a data URI count; a URI ending in ?a=1&b=2 stores
		// "a=1&b=2".
		if (null != data ){
			String action = data.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = data.getData();
				if (null != uri) {
					String arg = uri.getQuery();
					Log.i("getURLData ==> ", String.valueOf(arg));
					m_szLaunchData = arg;
				}
			}
		}
	}
	//返回按钮点击的重写
	@Override
	public void backButtonClick() {
		String title = "";
		String cancelString = "";
		String sureString = "";
		String contentString = "";
		int isShowAlert = 0;
		// Until setDragButtonAndCallBack has stored JSON, the back press is swallowed here.
		if (instance.m_alertJson == null) {
			Log.i(TAG,"DragButton instance.m_alertJson是空的");
			return;
		}
		try {
			// Fields are read in order and a missing one stops the rest. With no "isShowAlert" it
			// stays 0 and the else branch sends "back" at once; with isShowAlert 1 but no
			// "sureString", the dialog shows empty labels.
			isShowAlert = instance.m_alertJson.getInt("isShowAlert");
			title = instance.m_alertJson.getString("titleString");
			contentString = instance.m_alertJson.getString("contentString");
			sureString = instance.m_alertJson.getString("sureString");
			cancelString = instance.m_alertJson.getString("cancleString");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isShowAlert == 1) {
			//创建AlertDialog的构造器的对象
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);

			builder.setMessage(contentString);

			// Confirming posts code 2000 with "back" and hides the drag button; cancelling only
			// logs.
			builder.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(TAG,"DragButton 按钮点击方法的重写");
					Message msg = Message.obtain();
					msg.what = 2000;
					msg.obj = "back";
					instance.sendMessageWith(msg);
					instance.disShowDragbutton();
				}
			});

			builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i(TAG,"DragButton 取消了AlertDialog");
				}
			});
			builder.create().show();
		}else {
			Log.i(TAG,"DragButton 按钮点击方法的重写");
			Message msg = Message.obtain();
			msg.what = 2000;
			msg.obj = "back";
			instance.sendMessageWith(msg);
			instance.disShowDragbutton();
		}
	}




	//设置DragButton 的图片
	public static void setDragButtonAndCallBack(String paramString, int nCallFuncID)
	{
		// The id is stored and code 2001 posted before the JSON is parsed here on the calling
		// thread; invalid JSON keeps the earlier m_alertJson.
		instance.m_nDragButtonFunC = nCallFuncID;
		Message msg = Message.obtain();
		msg.what = 2001;
		msg.obj = paramString;
		instance.sendMessageWith(msg);

		try {
			instance.m_alertJson = new JSONObject(paramString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"DragButton 设置图片以及回调");
	}


	@Override
	public void disShowDragbutton() {
		super.disShowDragbutton();
	}

	@Override
	public void setDrabuttonAndShow(Bitmap bitmap, int bottom, int left) {
		Log.i(TAG, "DragButton setDrabuttonAndShow");
		super.setDrabuttonAndShow(bitmap, bottom, left);
	}

	//权限请求结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// PermissionsUtils receives the result and reports it to permissionsResult.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 回调
		PermissionsUtils.getInstance().onRequestPermissionsResult(AppActivity.this,
				requestCode, permissions, grantResults);
	}
	/**
	 * 电量变化的广播
	 */
    public class BatteryChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is stored raw, so a device with EXTRA_SCALE 200 reports values up to 200.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED))
            	m_nBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
    }
    
    private class SignalStrengthListener extends PhoneStateListener {
    	@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			
			// GSM strength above 30 posts 22, 21 to 29 and 4 to 19 post 23, and 0 to 2 post 24.
			// Exactly 3, 20 and 30 return without posting, leaving the status as it was; for
			// example 25 gives 23, or status 2.
			int gsmSignalStrength = signalStrength.getGsmSignalStrength();
			Log.d(TAG, "PhoneStatListener------ gsm signal --> " + gsmSignalStrength);
			
			Message msg = null;
			if(gsmSignalStrength<=30){
				if(gsmSignalStrength>20 && gsmSignalStrength<30){
					msg = new Message();
					msg.what = 23;
				} else if(gsmSignalStrength<20 && gsmSignalStrength>3){
					msg = new Message();
					msg.what = 23;
				} else if(gsmSignalStrength<3){
					msg = new Message();
					msg.what = 24;
				} else {
					return;
				}
			}else{
				msg = new Message();
				msg.what = 22;
			}
			m_hHandler.sendMessage(msg);
		}
    }

	private void initLoginListener()
	{
		// Success, failure and cancel all send paramString to the same callback and clear it, so
		// Lua tells them apart only by the string; onLoginStart does nothing.
		m_LoginListener = new ThirdParty.OnLoginListener() {
			@Override
			public void onLoginStart(ThirdParty.PLATFORM platform, String paramString) {
			}

			@Override
			public void onLoginSuccess(ThirdParty.PLATFORM platform, String paramString) {
				toLuaFunC(instance.m_nThirdLoginFunC, paramString);
				instance.m_nThirdLoginFunC = -1;
			}

			@Override
			public void onLoginFail(ThirdParty.PLATFORM platform, String paramString) {
				toLuaFunC(instance.m_nThirdLoginFunC, paramString);
				instance.m_nThirdLoginFunC = -1;
			}


			@Override
			public void onLoginCancel(ThirdParty.PLATFORM platform, String paramString) {
				toLuaFunC(instance.m_nThirdLoginFunC, paramString);
				instance.m_nThirdLoginFunC = -1;
			}

		};
	}

	public static String getHostAdress()
	{
		return Utils.getHostIpAddress(instance);
	}

	//! 第三方登陆
	public static void thirdLogin(int nTarget, int nCallFuncID)
	{
		Message msg = Message.obtain();
		msg.what = 8;
		msg.arg1 = nTarget;
		// The id is stored before posting code 8, so it is already in place when the listener
		// fires.
		instance.m_nThirdLoginFunC = nCallFuncID;
		instance.sendMessageWith(msg);
	}

	//! 配置第三方参数
	public static void thirdPartyConfig(int nTarget, String szConfigInfo)
	{
		Message msg = Message.obtain();
		// Code 5 rejects a null or empty config with a toast and skips unknown targets.
		msg.what = 5;
		msg.arg1 = nTarget;
		msg.obj = szConfigInfo;
		instance.sendMessageWith(msg);
	}

	private void initShareListener()
	{
		m_ShareListener = new ThirdParty.OnShareListener() {
			@Override
			public void onComplete(ThirdParty.PLATFORM platform, int iError, String message) {
				toLuaFunC(instance.m_nShareFunC, "true");
				instance.m_nShareFunC = -1;
			}

			@Override
			public void onCancel(ThirdParty.PLATFORM platform) {
				toLuaFunC(instance.m_nShareFunC, "false");
				instance.m_nShareFunC = -1;
			}

			@Override
			public void onError(ThirdParty.PLATFORM platform, String result) {
				toLuaFunC(instance.m_nShareFunC, "false");
				instance.m_nShareFunC = -1;
			}
		};
	}

	private void toLuaToast(String msg) {
		Message msg_temp = Message.obtain();
		msg_temp.what = 20;
		msg_temp.obj = msg;
		// The 500 ms delay goes to code 20, which calls the Lua toast global with this text.
		m_hHandler.sendMessageDelayed(msg_temp, 500);
	}

    public void toLuaGlobalFunC(final String  funcName,final String retStr) {
        // Queued to the GL thread with runOnGLThread, so callers on any thread can use it.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, retStr);
            }
        });

    }

    public void toLuaFunC(final int funcid,final String  retStr){
        // Skips id -1 and a missing instance. The function is released right after its one call,
        // which is why callers reset their stored ids to -1.
        if( -1 != funcid && null != instance)
        {
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcid, retStr);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(funcid);
                }
            });
        }
    }

	/**
	 * Opens a mono 16-bit 44100 Hz AudioRecord with twice the minimum buffer, starts it and at
	 * once stops and releases it. Nothing is returned, so only the log lines show whether
	 * recording could start.
	 */
	public static void testRecordService(){
		int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		int frequency = 44100;
		int audioSource = MediaRecorder.AudioSource.MIC;
		int minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration,audioEncoding);
		AudioRecord recordTrack = new AudioRecord(audioSource,frequency, channelConfiguration,audioEncoding,minBufferSize*2);
		try {
			Log.i(TAG, " testRecordService start test");
			recordTrack.startRecording();
		}
		catch(IllegalStateException e) {
			Log.i(TAG, " testRecordService illegal stop");
			recordTrack.release();
			return;
		}
		finally {
			Log.i(TAG, " testRecordService stop test");
			if (recordTrack.getState() == AudioRecord.STATE_INITIALIZED) {
				recordTrack.stop();
			}
			recordTrack.release ();
		}

	}
}
