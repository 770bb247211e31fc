package com.evdedor.qdd.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.http.AsyncHttpClient;
import com.evdedor.qdd.http.AsyncHttpResponseHandler;
import com.evdedor.qdd.http.RequestParams;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 版本升级：asks the server's getappversion for the latest version in the background and, when it
 * is newer than the installed one, offers it in an UpdateDialog of type "update".
 * The answer: {"result":"0","msg":"","versionname":"1.1","downloadurl":"http://…","content":"…"};
 * result as in DefaultActivity.checkJson, content is the optional text shown in the dialog.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";
	private static UpdateManager instance;
	private Context mContext;

	private UpdateManager(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context);
		}
	}

	public static UpdateManager getInstance() {
		return instance;
	}

	/**
	 * Starts the check and returns at once. The answer comes later, so this always returns true:
	 * the calling screen stays, and the dialog shows over it when a newer version exists and the
	 * screen is still open.
	 */
	public boolean checkUpdate(final Activity activity, Context context) {
		final String currentVersion = getVersionName();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("Platform", "android");
		treeMap.put("VersionName", currentVersion);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, Constants.APP_DOMAIN + Constants.VERSION_DO,
				new RequestParams(treeMap), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						MyLogUtil.LogD(TAG, "版本信息:" + content);
						try {
							if (!DefaultActivity.checkJson(content)) {
								return;
							}
							JSONObject json = new JSONObject(content);
							String versionName = json.optString("versionname");
							String downloadUrl = json.optString("downloadurl");
							String text = json.optString("content");
							if (isNewer(versionName, currentVersion) && !activity.isFinishing()) {
								showUpdateDialog(activity, versionName, downloadUrl, text);
							}
						} catch (Exception e) {
							MyLogUtil.LogD(TAG, "版本信息解析失败:" + e);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						MyLogUtil.LogD(TAG, "检查更新失败:" + error);
					}
				});
		return true;
	}

	private void showUpdateDialog(Activity activity, String versionName, String downloadUrl,
			String text) {
		UpdateClickListener listener = new UpdateClickListener(activity, downloadUrl);
		listener.dialog = new UpdateDialog(activity, R.style.update_dialog, "update", listener,
				"发现新版本" + versionName, text);
		listener.dialog.show();
	}

	/**
	 * The buttons of one update dialog: 马上升级 opens the download address, 暂不体验 only closes.
	 */
	private static class UpdateClickListener implements UpdateDialog.UpdateListener {

		private Activity activity;
		private String downloadUrl;
		private UpdateDialog dialog;

		UpdateClickListener(Activity activity, String downloadUrl) {
			this.activity = activity;
			this.downloadUrl = downloadUrl;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_update_now:// 马上升级
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Utils.showToast(activity, "无法打开下载地址", false);
				}
				dialog.dismiss();
				break;
			case R.id.btn_update_later:// 暂不体验
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9", "1.0.1" than
	 * "1.0". Letters in a part are ignored. An empty server version is never newer.
	 */
	private static boolean isNewer(String serverVersion, String currentVersion) {
		if (serverVersion == null || serverVersion.length() == 0) {
			return false;
		}
		String[] server = serverVersion.split("\\.");
		String[] current = currentVersion == null ? new String[0] : currentVersion.split("\\.");
		for (int i = 0; i < Math.max(server.length, current.length); i++) {
			int s = i < server.length ? toNumber(server[i]) : 0;
			int c = i < current.length ? toNumber(current[i]) : 0;
			if (s != c) {
				return s > c;
			}
		}
		return false;
	}

	private static int toNumber(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return 0;
		}
		return Integer.parseInt(digits);
	}

}
