/*
 * Hosts a sliding menu and sends HTTP requests for subclasses. Lifecycle, content-view, key and
 * menu calls are forwarded to a SlidingActivityHelper. buildData adds the stored session to a
 * request, calls onStart and hands it to getDataFromServer, whose handler parses the body, checks
 * its "result" field and reports to a DataCallback. A non-login response with result "9999" clears
 * the stored session, keeps the request and callback in fields and makes buildData drop new
 * requests. onResume then calls retryTimeoutTask to resend the kept request with the current
 * session.
 */
package com.evdedor.qdd.customview.slidingmenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.custom.view.ViewAdaptation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evdedor.qdd.Base.ApplicationEx;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.PanelManager;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.AsyncHttpClient;
import com.evdedor.qdd.http.AsyncHttpResponseHandler;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	
	/**
	 * Created in onCreate, so none of the forwarding methods below may run before onCreate.
	 */
	private SlidingActivityHelper mHelper;
	public Context context;
	private ProgressDialog progressDialog;
	private boolean mInLogin = false;

	// 正在重试会话超时的任务
	private boolean mIsRetryTask;
	// 会话是否已经超时，超时时新的请求都将被阻塞
	private boolean mIsSessionTimeout;
	private String mRandomStr;
	/**
	 * The request and callback held after a "9999" response; a retry resends exactly this pair,
	 * matched later by reference.
	 */
	private DataCallback mCallback;
	private DataRequest mDataRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		ViewAdaptation.InitDisplayMetrics(this, R.string.app_name);

		// 无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);

		// A new instance starts with no held request and no pending timeout, so buildData accepts
		// requests at once.
		mDataRequest = null;
		mCallback = null;
		mIsSessionTimeout = false;
		mIsRetryTask = false;
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}
	
	
	@Override
	public View findViewById(int id) {
		// The menu layer is not part of the activity's own view tree, so ids not found there are
		// looked up through the helper.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * 设置activity页面布局内容
	 */
	@Override
	public void setContentView(int id) {
		// The view is inflated without a parent, so the root's own layout attributes are dropped
		// and full-screen params are used instead.
		setContentView(getLayoutInflater().inflate(id, null));
	}
	
	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		// The helper is given the same view and params so it knows which view is the content above
		// the menu.
		mHelper.registerAboveContentView(v, params);
	}
	
	/**
	 * 设置侧滑的层布局内容
	 */
	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}
	
	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		// Only the helper receives the behind view; the activity's window is not touched here.
		mHelper.setBehindContentView(v, params);
	}

	/**
	 * 返回侧滑菜单，用来进行设置使用
	 */
	@Override
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	/**
	 * 切换侧滑菜单
	 */
	@Override
	public void toggle() {
		mHelper.toggle();
	}

	/**
	 * 显示内容
	 */
	@Override
	public void showContent() {
		mHelper.showContent();
	}

	/**
	 * 显示菜单
	 */
	@Override
	public void showMenu() {
		mHelper.showMenu();
	}

	/**
	 * 显示右侧侧滑菜单
	 */
	@Override
	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}
	
	/**
	 * 设置back键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = mHelper.onKeyUp(keyCode, event);
		// When the helper consumes the key, the activity's default key-up handling is skipped.
		if (b)  return b;
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A request held back by a session timeout is sent again when the screen comes back,
		// and later requests go out again.
		retryTimeoutTask();
	}

	/**
	 * 超时后，重新试一次指定的任务(一次)
	 */
	private void retryTimeoutTask() {
		// Does nothing unless a "9999" response has set the timeout flag.
		if (mIsSessionTimeout) {
			mIsSessionTimeout = false;
			// Marks the resend so the response handler can clear this flag once the held pair gets
			// an answer.
			mIsRetryTask = true;

			// 重新赋予最新的session参数
			if (mDataRequest != null && mDataRequest.requestParams != null) {
				ConcurrentHashMap<String, String> params = mDataRequest.requestParams.getUrlParams();
				// The session is replaced only if the held params already carry one and a
				// non-empty session has been stored since the "9999" handler emptied it; otherwise
				// the old value is sent again.
				if (params.containsKey("session")) {
					String session = SPUtils.getStringPreference(this, "user", "session", "");
					if (session != null && session.length() > 0) {
						params.put("session", session);
					}
				}
			}

			// Calls getDataFromServer directly, not buildData, so the callback's onStart is not
			// called a second time.
			getDataFromServer(mDataRequest, mCallback);
		}
	}

	
	/**
	 * @param dataRequest
	 *            请求信息
	 * @param callback
	 *            请求返回的数据 T : 返回的类型
	 */
	public void buildData(DataRequest dataRequest, DataCallback callback) {
		// While a timeout is pending, new requests are dropped and their callbacks get no events,
		// not even onStart, until onResume sends the held request again.
		if (mIsSessionTimeout) {
			// 已经超时，阻塞其他请求
			return;
		}

		if (dataRequest != null && dataRequest.requestParams != null) {
			// 检查session参数，没有的话自动加上
			ConcurrentHashMap<String, String> params = dataRequest.requestParams.getUrlParams();
			// An existing session parameter is left as it is; one is added only when missing and a
			// non-empty value is stored.
			if (!params.containsKey("session")) {
				String session = SPUtils.getStringPreference(this, "user", "session", "");
				if (session != null && session.length() > 0) {
					params.put("session", session);
				}
			}
		}

		callback.onStart();
		// Both branches send the request the same way, so cacheFlag has no effect here.
		switch (dataRequest.cacheFlag) {
		case 1:
			getDataFromServer(dataRequest, callback);
			break;
		default:
			getDataFromServer(dataRequest, callback);
			break;
		}
	}
	
	/**
	 * Returns true unless the body has a non-empty "result" that parses to a non-zero int. For
	 * example, "" or {} gives true, {"result":"0"} gives true and {"result":"9999"} gives false.
	 * {"result":"abc"} throws NumberFormatException.
	 */
	public static boolean checkJson(String resp) throws JSONException {
		boolean result = true;
		if (resp != null && !"".equals(resp)) {
			JSONObject jsonObject = new JSONObject(resp);
			if (!"".equals(jsonObject.optString("result"))) {
				int state = Integer.parseInt(jsonObject.optString("result"));
				if (state == 0) {
					result = true;
    		    } else {
    		    	result = false;
    		    }
			}
		}
		return result;
	}
	
	/**
	 * @category 从服务器获取数据
	 */
	public void getDataFromServer(final DataRequest dataRequest, final DataCallback callback) {
		// 当前网络状态不可用
		if (ApplicationEx.networkState == 0) {
			callback.onNetFailed();
			closeProgressDialog();
			return;
		}
		
		AsyncHttpClient asycnClient = new AsyncHttpClient();
		
		if (dataRequest.requestParams != null) {
			Log.i("url", dataRequest.url + "?" + dataRequest.requestParams.toString());
		}

		boolean isLoginRequest = false; // 是否为登陆请求
		// Any URL containing "login.html" counts as a login request; for these a non-zero result
		// goes straight to processData with false.
		if (dataRequest.url.indexOf("login.html") >= 0) {
			isLoginRequest = true;
		}
		
		final String url = dataRequest.url;
		final boolean isLoginReq = isLoginRequest;
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				
				if (dataRequest.showDialgFlag) {
					showProgressDialog();
				}
				
			}

			@Override
			public void onFinish() {
				callback.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onSuccess(String content) {
				MyLogUtil.LogI("http request success = " + content);
				try {
					Object object;
					// Without a parser the callback receives the raw response string as its
					// object.
					if (dataRequest.jsonParse == null) {
						object = content;
					} else {
						object = dataRequest.jsonParse.parseJSON(content);
					}

					dataRequest.content = content;

					// 是否请求后台成功
					boolean isRespondSuccess = checkJson(content);
					
					if (isRespondSuccess) {
						// The retry flag is cleared only by the response to the held request and
						// callback, compared by reference.
						if (mIsRetryTask && mDataRequest == dataRequest && mCallback == callback) {
							mIsRetryTask = false;
						}
						callback.processData(object, true);
					} else {
						// 非登录请求时按Base格式解析result，检查会话是否超时
						if (!isLoginReq) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							Base baseEntity = gson.fromJson(content, Base.class);
							MyLogUtil.LogD("auto_login", "parse protocol data... result="
									+ baseEntity.getResult());
                            if ("9999".equals(baseEntity.getResult())) {
								// 会话超时
								mIsSessionTimeout = true;

								MyLogUtil.LogD("auto_login", "protocol have 9999 result value...");
								MyLogUtil.LogD("auto_login", "9999 url : " + url);
								// With the stored session emptied, buildData stops adding it to
								// new requests.
								SPUtils.setStringPreferences(BaseSlidingFragmentActivity.this, "user", "session", "");
								// During a retry the original held pair is kept, so another "9999"
								// schedules the same request again for the next onResume.
								if (!mIsRetryTask) {
									mDataRequest = dataRequest;
									mCallback = callback;
								}
								// Returns before processData and stopProgress, so the callback
								// gets no result for this response.
								return;
							}
						}

						if (mIsRetryTask && mDataRequest == dataRequest && mCallback == callback) {
							mIsRetryTask = false;
						}

						callback.processData(object, false);
					}
					
					MyLogUtil.LogD("auto_login", "set protocol time...");
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError();
					closeProgressDialog();
				}

				stopProgress();
			}

			@Override
			public void onFailure(Throwable error) {
				callback.onFailed(error);
				
				closeProgressDialog();
			}
			
		};
		
		
		// requestMethod 1 sends a POST; every other value sends a GET.
		switch (dataRequest.requestMethod) {
		case 0:
			asycnClient.get(context, dataRequest.url, dataRequest.requestParams, responseHandler);
			break;
		case 1:
			asycnClient.post(context, dataRequest.url, dataRequest.requestParams, responseHandler);
			break;
		default:
			asycnClient.get(context, dataRequest.url, dataRequest.requestParams, responseHandler);
			break;
		}
		
		//尝试关闭dialog
	    PanelManager.getInstance().close();
	}

	
	/**
	 * @category 网络请求回调
	 */
	public abstract class DataCallback<T> {

		public void onStart() {}
		
		public void onFinish() {
			stopProgress();
			PanelManager.getInstance().close();
		}

		public void onFailed(Throwable error) {
			error.printStackTrace();
			
			stopProgress();
			PanelManager.getInstance().close();
			
			Utils.showToast(context, "网络异常，请稍后再试", false);
		}
		
		public void onError() {
			stopProgress();
			PanelManager.getInstance().close();
			
			Utils.showToast(context, "服务器繁忙，请稍后再试", false);
		}
		
		public void onNetFailed() {
			stopProgress();
			PanelManager.getInstance().close();
			
			Utils.showToast(context, "当前无网络，请检查网络是否开启", false);
		}

		/**
		 * isSuccess is true when checkJson passed. It is false for any other result, except "9999"
		 * on non-login requests, which never reaches this method.
		 */
		public abstract void processData(T object, boolean isSuccess) throws Exception;

	}
	
	/**
	 * @category 显示数据加载覆盖层
	 */
	protected void showProgressDialog() {
		// Over a finishing activity the panel is not shown; the call only logs.
		if (context instanceof Activity 
				&& ((Activity) context).isFinishing()) {
			android.util.Log.d("输出是否有运行到显示对话框", ">>>>>>>>>>>>>>>>>");
		} else {
			PanelManager.getInstance().show(context);
		}

	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Unlike closeProgressDialog, this also cancels the dialog and clears the field, so a later
	 * call does nothing.
	 */
	private void stopProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	
}
