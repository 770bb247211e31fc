package com.evdedor.qdd.Base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdedor.qdd.Util.MyLogUtil;

import java.io.File;

import io.rong.imkit.RongIM;

/**
 * The app's Application. onCreate fills the static network state, cache root and version name
 * that screens and CacheUtils read, and starts the chat kit.
 */
public class ApplicationEx extends Application {

	/**
	 * 网络状态：0 无网络，1 wifi，2 移动网络
	 */
	public static int networkState = 0;
	/**
	 * Cache root; CacheUtils appends "/cache/data", "/cache/images" and the like.
	 */
	public static String appSdCardPath;
	public static String mVersionName;

	@Override
	public void onCreate() {
		super.onCreate();

		networkState = getNetworkState();

		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		appSdCardPath = dir.getAbsolutePath();

		try {
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MyLogUtil.LogD("ApplicationEx", "网络状态:" + networkState + " 缓存目录:" + appSdCardPath + " 版本:" + mVersionName);

		// 初始化融云
		RongIM.init(this);
	}

	private int getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}
}
