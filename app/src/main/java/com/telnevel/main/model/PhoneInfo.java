/*
 * Gathers device, SIM, network and screen details into one process-wide singleton. getInstance
 * creates the object lazily, and init must then be called with a Context. init stores that
 * Context, reads display metrics, telephony identifiers and connection type, sets fixed app
 * values, and sets hasInit last. Until init runs, most getters return null or 0, while getModel,
 * getSdkVersion and getIp query the system on each call. Setters can replace single values, but
 * init overwrites appCode, versionCode and manaUrl, so those overrides must come after it.
 */
package com.telnevel.main.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

import app.util.DeviceUtils;

public class PhoneInfo {
	private Context context;
	private static PhoneInfo instance;
	private String appCode;
	private String imei;
	private String iccid;
	private String imsi;
	private String networkid;
	private String operator;
	private String network;
	private String mac;
	private String ip;
	private String density;
	private int screenWidth;
	private int screenHeight;
	private String versionCode;
	private String manaUrl;
	private String channelId;
	private String eCode;
	private boolean hasInit = false;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance. Nothing is
	 * read from the device here; that waits for init.
	 */
	public static synchronized PhoneInfo getInstance() {// 单例模式
		if (instance == null) {
			instance = new PhoneInfo();
		}
		return instance;
	}

	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {// 遍历所有ip
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// 过滤掉127段的ip地址
						if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
							return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.i("Tag", "WifiPreference IpAddress---error-" + ex.toString());

		}
		return null;
	}

	/**
	 * Returns null when the Wi-Fi service or its connection info is unavailable; otherwise it
	 * returns and logs whatever address the platform reports.
	 */
	private static String getMacFromWifi(Context context) {
		String mac = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return mac;
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null) {
			return mac;
		}

		mac = wifiInfo.getMacAddress();
		Log.i("PhoneInfo", "Mac address(wifi): " + mac);
		return mac;
	}

	/**
	 * Uses the context stored by init. Returns null when there is no active network or the type is
	 * neither WIFI nor MOBILE. For mobile, the subtype is sorted into 2g, 3g or 4g (LTE gives 4g);
	 * NETWORK_TYPE_UNKNOWN and any subtype not listed yield UNKNOWN.
	 */
	private String getNetworkType() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}

		String type = info.getTypeName();
		if (type.equalsIgnoreCase("WIFI")) {
			return "wifi";
		}
		if (type.equalsIgnoreCase("MOBILE")) {
			int subtype = info.getSubtype();
			switch (subtype) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4g";
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "3g";
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return "UNKNOWN";
			}
			return "UNKNOWN";
		}
		return null;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getDensity() {
		return density;
	}

	public String getDeviceId() {
		return DeviceUtils.getDeviceId();
	}

	public String getECode() {
		return eCode;
	}

	public String getIccid() {
		return iccid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	/**
	 * Queries the interfaces afresh on every call instead of returning a value stored earlier.
	 */
	public String getIp() {
		return getLocalIpAddress();
	}

	public String getMac() {
		return mac;
	}

	public String getManaUrl() {
		return manaUrl;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getNetwork() {
		return network;
	}

	public String getNetworkid() {
		return networkid;
	}

	public String getOperator() {
		return operator;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Joins the width and height read in init, so 1080 and 1920 give 1080x1920; before init it
	 * returns 0x0.
	 */
	public String getScreenSize() {
		return screenWidth + "x" + screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	// 客户端系统版本号
	public String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getVersionCode() {
		return versionCode;
	}

	// 判断PhoneInfo是否被初始化过
	public boolean hasInit() {
		return hasInit;
	}

	// 初始化手机信息
	public void init(Context c) {
		this.context = c;
		String ipString = PhoneInfo.getLocalIpAddress();
		if (StringUtils.isNotBlank(ipString)) {
			setIp(ipString);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Pixel size of the default display at the moment init runs; it is not read again, so a
		// later rotation does not change these values.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// ------- screen ------
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		// Buckets densityDpi by the upper bounds 140, 190, 280, 400 and 600. For example, 320 is
		// not below 280 but is below 400, so it maps to xhdpi, while 640 falls through to xxxhdpi.
		density = ((densityDpi < 140) ? "ldpi" : (densityDpi < 190) ? "mdpi" : (densityDpi < 280) ? "hdpi" : (densityDpi < 400) ? "xhdpi" : (densityDpi < 600) ? "xxhdpi" : "xxxhdpi");
		// ------ imei,imsi,operator ------

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// These TelephonyManager values can be null, for example without a SIM. imsi is checked
		// for blank below before use, while imei and iccid are stored as returned.
		imei = tm.getDeviceId();
		iccid = tm.getSimSerialNumber();
		imsi = tm.getSubscriberId();
		// When imsi is null or blank, operator and networkid stay unset. The first five characters
		// choose the operator code: two prefixes give CM, one each gives CU and CT, and any other
		// gives NONE. The same five characters become networkid, so imsi needs at least five
		// characters or substring throws.
		if (StringUtils.isNotBlank(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				operator = "CM";
			} else if (imsi.startsWith("46001")) {
				operator = "CU";
			} else if (imsi.startsWith("46003")) {
				operator = "CT";
			} else {
				operator = "NONE";
			}
			setNetworkid(imsi.substring(0, 5));
		}
		// ------- network -------
		network = getNetworkType();

		// mac and network are read only once here, so later connection changes are not reflected
		// in their getters.
		mac = getMacFromWifi(context);
		// -------- app version --------
		appCode = "lgdx";
		// These fixed values replace anything set earlier through setAppCode, setVersionCode or
		// setManaUrl.
		versionCode = "5.1.0.20190325";
		manaUrl = "http://oa.portal.example:7090/mana";
		// Set last, so hasInit reports true only when every step above finished without throwing.
		hasInit = true;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setECode(String eCode) {
		this.eCode = eCode;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setManaUrl(String manaUrl) {
		this.manaUrl = manaUrl;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setNetworkid(String networkid) {
		this.networkid = networkid;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
