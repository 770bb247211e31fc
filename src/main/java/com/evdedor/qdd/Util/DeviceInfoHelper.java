/*
 * Fills a DeviceInfo with model, maker, OS release, SDK level, telephony details, Wi-Fi state,
 * screen size and the current local time. Numbers and booleans are stored as strings, and the user
 * id is left empty.
 */
package com.evdedor.qdd.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evdedor.qdd.model.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfoHelper {

	public  static DeviceInfo getDeviceInfo(Context cx)
	{
		DeviceInfo info = new DeviceInfo();
		TelephonyManager  tm=(TelephonyManager)cx.getSystemService(Context.TELEPHONY_SERVICE);
		// MODEL and MANUFACTURER are static fields of Build, read here through an instance.
		Build build = new Build();
		info.setDeviceName(build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		// Telephony values are stored exactly as TelephonyManager returns them.
		info.setDeviceSoftwareVersion(tm.getDeviceSoftwareVersion());
		info.setImei(tm.getDeviceId());
		info.setIsWifi(String.valueOf(isWiFiActive(cx)));
		info.setLine1Number(tm.getLine1Number());
		info.setNetworkCountryIso(tm.getNetworkCountryIso());
		info.setNetworkType(String.valueOf(tm.getNetworkType()));
		info.setOperatorName(tm.getNetworkOperatorName());
		info.setPhoneType(String.valueOf(tm.getPhoneType()));
		info.setScreenSize(getDisplayMetrics(cx));
		info.setSysDateTime(getDateTime());
		info.setUserID("");
		info.setSdk(getVersion());
		info.setManufacturer(build.MANUFACTURER);
		return info;
	}
	
	/**
	 * Returns the application context's display size in pixels as width*height, for example
	 * 1080*1920.
	 */
	public static String getDisplayMetrics(Context cx)
	{
		String text = "";
		
		
             int screenWidth=0;
             int screenHeight=0;
             float density=0;
             float xdpi=0;
             float ydpi =0;
             DisplayMetrics  dm = new DisplayMetrics();
		     dm=cx.getApplicationContext().getResources().getDisplayMetrics();
			  screenWidth = dm.widthPixels;
			  screenHeight = dm.heightPixels;
			  density = dm.density;
			  xdpi = dm.xdpi;
			  ydpi = dm.ydpi;
           
		text = text+"The absolute width:"+String.valueOf(screenWidth)+"pixels\n";
		text = text+"The absolute heightin:"+String.valueOf(screenHeight)+"pixels\n";
		text = text+"The logical density of the display.:"+String.valueOf(density) + "\n";
		text = text+"X dimension :"+String.valueOf(xdpi)+"pixels per inch\n";
		text = text+"Y dimension :"+String.valueOf(ydpi)+"pixels per inch\n";
         
         
		return String.valueOf(screenWidth)+"*"+String.valueOf(screenHeight);
	}
	
	/**
	 * Formats the current time in the default time zone with a 24-hour clock, as year-month-day
	 * hour:minute:second.
	 */
	public static String getDateTime()
	{
		Date dNow = new Date( System.currentTimeMillis() );
		 SimpleDateFormat  formatter = 
                 new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       return formatter.format(dNow);
	}

	/**
	 * True only if some network from getAllNetworkInfo has the type name WIFI and is connected. A
	 * missing service or any exception gives false.
	 */
	public static  boolean isWiFiActive(Context inContext) {
		try {
			Context context = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		return false;
		}

/**
 * Build.VERSION.SDK holds the API level as a string.
 */
public static String getVersion()
{
	return android.os.Build.VERSION.SDK;
}

}
