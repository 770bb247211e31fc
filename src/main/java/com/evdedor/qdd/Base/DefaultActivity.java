/*
 * Base activity that runs a fixed setup sequence and gives screens one way to fetch server data.
 * onCreate calls initEnv, then PanelManager.init, then the subclass hooks setupViewLayout,
 * initView, listener and logicDispose, in that order. buildData hands each request to
 * getDataFromServer, which sends it through AsyncHttpClient and routes the reply to a
 * DataCallback. A reply whose result is "9999", on any URL not containing "login.html", holds that
 * request, clears the stored session and blocks new requests. onResume then sends the held request
 * again with the stored session value.
 */
package com.evdedor.qdd.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

public abstract class DefaultActivity extends BaseActivity{

	private boolean mInLogin = false;
	public Bundle bundle;
	public Intent intent;
	public Context context = this;
	/**
	 * Static, so every initEnv call overwrites it; it holds the handler of the most recently
	 * created activity.
	 */
	public static Handler handler;
	public LayoutInflater layoutInflater;
	public DisplayMetrics dm;
	private ProgressDialog progressDialog;
	
    private String mRandomStr;
    private DataRequest mDataRequest; 
    private DataCallback mCallback;
    private boolean mIsSessionTimeout;
    private boolean mIsRetryTask;
	
	private boolean firstEnter=false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called right after super.onCreate and before setupViewLayout, because Android requires
		// window features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDataRequest = null;      
		mCallback = null;
		mIsSessionTimeout = false;
		mIsRetryTask = false;
		
		// initEnv runs first so bundle, handler, layoutInflater and dm are set before any subclass
		// hook runs.
		this.initEnv();
		PanelManager.init(this);
		setupViewLayout();
		this.initView();
		this.listener();
		this.logicDispose();
		firstEnter=true;
	}
	
	public abstract void setupViewLayout();

	protected void initEnv(){
		bundle = new Bundle();
		handler = new Handler(){
			public void handleMessage(Message msg) {
				processHandler(msg);
			}
		};
		layoutInflater=LayoutInflater.from(context);
		dm = new DisplayMetrics();
		// Fills dm with the default display's metrics.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	public boolean onTouchEvent(MotionEvent event){
		Log.v("touchEvent", getClass().toString());

		return super.onTouchEvent(event);
	}
	
	
	/**
	 * No-op by default; every message sent to the handler from initEnv ends up here.
	 */
	protected void processHandler(Message msg){
	}

	public abstract void initView();

	public abstract void listener();

	public abstract void logicDispose();


	protected void showProgressDialog() {
		PanelManager.getInstance().show(context);
	}


	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * 统一数据获取接口
	 * @param dataRequest
	 * @param callback
	 */
	@SuppressWarnings("rawtypes")
	
	public void buildData(DataRequest dataRequest,DataCallback callback){
		// While a session timeout is pending, new requests are dropped without calling onStart or
		// any other callback, until onResume sends the held request again.
		if (mIsSessionTimeout) {
            return;
        }
		
		if(dataRequest!=null){
			if(dataRequest.requestParams!=null){
				dataRequest.requestParams.getUrlParams();
			}	
		}
		
		// dataRequest must be non-null. Both cacheFlag branches fetch from the server.
		callback.onStart();
		switch (dataRequest.cacheFlag) {
		case 1:
			getDataFromServer(dataRequest,callback);
			break;
		default:
			getDataFromServer(dataRequest,callback);
			break;
		}
	}
	 /**
     * 判断是否成功
     * 
     * @param json
     * @return
     * @exception JSONException
     */
    static public boolean checkJson(String json) throws JSONException {
        boolean stats = true;
        if(json == null || "".equals(json))
            return stats;
        JSONObject jso = new JSONObject(json);
        if(!"".equals(jso.optString("result"))) {
        	int state = Integer.parseInt(jso.optString("result"));
            stats = (0 == state) ? true : false;
        }
        return stats;
    }
	
	/**
	 * 通过URL访问数据
	 * **/
	public void getDataFromServer(final DataRequest dataRequest, final DataCallback callback) {
		// A networkState of 0 takes the else branch and only calls onNetFailed.
		if(ApplicationEx.networkState!=0){
			
			boolean loginFlag = false;
			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			if(dataRequest.requestParams != null){
				Log.i("url", dataRequest.url+"?"+dataRequest.requestParams.toString());
			}
			// Replies to login URLs skip the 9999 check below, so a failed login is passed to
			// processData instead of being held.
			if(dataRequest.url.indexOf("login.html")>=0){
				loginFlag = true;
			}
			final String url = dataRequest.url; 
			final boolean loginFlagPa = loginFlag; 
			
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(dataRequest.showDialgFlag){
						showProgressDialog();
					}
				}
				
				@Override
				public void onFinish() {
					Log.d("lth","AsyncHttpResponseHandler onFinish");
					callback.onFinish();
					closeProgressDialog();
				}

				@Override
				public void onSuccess(String content) {
					Log.d("onSuccess","http request success = "+content);
					try {

						Object object = null;
						// Without a jsonParse, processData receives the raw response string as its
						// object.
						if (dataRequest.jsonParse != null) {
							object = dataRequest.jsonParse.parseJSON(content);
						}else{
							object = content;
						}
						dataRequest.content = content;
						if(checkJson(content)){
							// Matched by object identity: once the held request's reply comes back
							// normally, retry mode ends.
							if ( mIsRetryTask && mDataRequest == dataRequest && mCallback == callback) {
					            mIsRetryTask = false;
					        }
							callback.processData(object, true);
						}else{
							if(!loginFlagPa)
							{

								//协议数据正常情况下才作session的session清零
								Gson gson_timeout=new GsonBuilder().create();
								Base jsonObject_timeout = gson_timeout.fromJson(content, Base.class);
								Log.v("auto_login", "parse protocol data... result="+jsonObject_timeout.getResult());
								if("9999".equals(jsonObject_timeout.getResult())){
									mIsSessionTimeout = true;
									Log.v("auto_login", "protocol have 9999 result value...");
									Log.v("auto_login", "9999 url : "+url);
									SPUtils.setStringPreferences(context, "user", "session", "");
									// During a retry the held request and callback are kept, so a
									// second timeout holds the same pair again.
									if(!mIsRetryTask){
										mDataRequest = dataRequest; 
										mCallback = callback;
									}
									// Returns before processData and before stopProgress, so the
									// caller sees no data for this reply until the retry.
									return;
								}
							}
							if(mIsRetryTask && mDataRequest == dataRequest &&
						              mCallback == callback) {
								mIsRetryTask = false;
							}
							callback.processData(object, false);
						}
						Log.v("auto_login", "set protocol time...");
					} catch (Exception e) {
						e.printStackTrace();
						callback.onError();
						closeProgressDialog();
					} 
					
					stopProgress();
				}
				
				@Override
				public void onFailure(Throwable error) {
					Log.d("lth","AsyncHttpResponseHandler onFailure"+error);
					callback.onFailed(error);
					closeProgressDialog();
				}
				
			};
			
			// requestMethod 1 sends a POST; 0 and any other value send a GET.
			switch (dataRequest.requestMethod) {
			case 0:
				asyncHttp.get(context, dataRequest.url, dataRequest.requestParams, responseHandler);
				break;
			case 1:
				MyLogUtil.LogD("requestMotho=post");
				asyncHttp.post(context, dataRequest.url, dataRequest.requestParams, responseHandler);
				break;
			default:
				asyncHttp.get(context, dataRequest.url, dataRequest.requestParams, responseHandler);
				break;
			}
			PanelManager.getInstance().close();
		}else{
			callback.onNetFailed();
			closeProgressDialog();
		}
		
	}
	
	
	/**
	 * An inner class, so its default handlers use this activity's context and stopProgress. Each
	 * default stops progress and closes the PanelManager panel; three of them also show a toast.
	 * processData receives the parsed object and checkJson's verdict.
	 */
	public abstract class DataCallback<T> {

		public void onStart(){
			
		}

		public void onFinish(){
			stopProgress();
			PanelManager.getInstance().close();
		}

		public void onFailed(Throwable error){
			error.printStackTrace();
			stopProgress();
			PanelManager.getInstance().close();
			Utils.showToast(context, "网络异常，请稍后再试", false);
		}

		public void onError(){
			stopProgress();
			PanelManager.getInstance().close();
			Utils.showToast(context, "服务器繁忙，请稍后再试", false);
		}
		
		public void onNetFailed(){
			stopProgress();
			PanelManager.getInstance().close();
			Utils.showToast(context, "当前无网络，请检查网络是否开启", false);
		}
		
		/**
		 * An exception thrown here is caught in onSuccess and turned into onError.
		 */
		public abstract void processData(T results, boolean bResult)throws Exception;

	}

	
	protected void onResume() {
		super.onResume();
		Log.d("activiity", ">>>>>>>>>onResume（）"+firstEnter);
		// A request held back by a session timeout is sent again when the screen comes back,
		// and later requests go out again.
		retryTimeoutTask();

	}

	/**
	 * Dismisses, cancels and clears the dialog, so repeated calls do nothing.
	 */
	private void stopProgress(){
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog=null;
		}
		
	}
	
	
	  /**
     * 超时请求时再次请求
     */
    private void retryTimeoutTask() {
        // Runs only once a timeout has been recorded. It clears the block, enters retry mode and
        // resends the held request. If that request has a "session" parameter and a non-empty
        // session is now stored under user/session, the parameter takes that value first.
        if(mIsSessionTimeout) {
            mIsSessionTimeout = false;
            mIsRetryTask = true;
            if(mDataRequest != null && mDataRequest.requestParams != null) {
                ConcurrentHashMap<String, String> params = mDataRequest.requestParams.getUrlParams();
                if(params.containsKey("session")) {
                    String sessionChache = SPUtils.getStringPreference(this, "user", "session", "");
                    if(sessionChache != null && sessionChache.length() > 0) {
                        params.put("session", sessionChache);
                    }
                }
            }
            getDataFromServer(mDataRequest, mCallback);
        }
    }

   
	
}
