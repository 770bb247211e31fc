/*
 * Entry screen for adding friends, offering three routes. Tapping the search field opens
 * SearchContentActivity with type "1". Tapping the scan row starts CaptureActivity for a result.
 * The address-list row opens AddFromAddressListActivity. A successful scan's "result" text goes to
 * searchFriend as FindContent. An empty user list shows a "not registered" toast; otherwise the
 * first matched user opens in AddFriendActivity. The credentials sent with the search come from
 * preferences read in logicDispose.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AllFriendInfo;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.parser.AllFriendInfoParser;

import java.util.List;
import java.util.TreeMap;

/**
 * 添加好友界面
 *
 */
public class FindFriendActivity extends DefaultActivity implements View.OnClickListener {
	/**
	 * Acts as a clickable entry point: tapping it opens the separate search screen instead of
	 * searching here.
	 */
	private EditText et_search_friend;
	private RelativeLayout rl_scan_qr_code, rl_add_from_address_list;
	private LinearLayout ll_back;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Holds the latest search results; only the first entry is passed on.
	 */
	private List<UserGroupList.UserGroup> allfriendlist;
	private String usercode, userid;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.et_search_friend:
			Intent openSearchIntent = new Intent(FindFriendActivity.this, SearchContentActivity.class);
			openSearchIntent.putExtra("type", "1");
			startActivity(openSearchIntent);
			break;
		case R.id.rl_scan_qr_code:
			Intent openCameraIntent = new Intent(FindFriendActivity.this,CaptureActivity.class);
			// Started with request code 0. The scanned text comes back in the "result" extra and
			// is handled in onActivityResult.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.rl_add_from_address_list:
			Intent openAddressListIntent = new Intent(FindFriendActivity.this, AddFromAddressListActivity.class);
			startActivity(openAddressListIntent);
			break;
		default:
			break;
		}
	}
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Any other result code, such as a cancelled scan, does nothing.
	        if(resultCode==RESULT_OK){   
	            Bundle bundle = data.getExtras();   
	            String result = bundle.getString("result");   
	            		searchFriend(result);
	        }
	    }
	/**
	 * Looks up a user by the scanned content, using the usercode and UserID loaded in
	 * logicDispose.
	 */
	private void searchFriend(String search_content){
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		treeMap.put("FindContent",search_content);
		treeMap.put("usercode",usercode);
		treeMap.put("UserID",userid);
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.FINDFRIEND_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new AllFriendInfoParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr,new DataCallback<AllFriendInfo>() {
			@Override
			public void processData(AllFriendInfo response, boolean resultFlag) throws Exception {
				if (resultFlag) {
					// An empty user list means the scanned account is not registered, so a toast
					// is shown and nothing opens.
					if(response.getUserlist().isEmpty()){
						Utils.showToast(FindFriendActivity.this, "该用户还未注册企点点",false);
					}else{
					allfriendlist=response.getUserlist();
					Intent intent=new Intent(FindFriendActivity.this,AddFriendActivity.class);
					// Only the first match is used. The nickname goes out under both "nickname"
					// and "friendname", and the user id is converted to a String before it is put
					// in the intent.
					intent.putExtra("nickname", allfriendlist.get(0).getNickname());
					MyLogUtil.LogD("dev", "allfriendlist="+allfriendlist.get(0).getUserid());
					intent.putExtra("userid", String.valueOf(allfriendlist.get(0).getUserid()));
					intent.putExtra("friendphoto", allfriendlist.get(0).getUserphoto());
					intent.putExtra("friendname", allfriendlist.get(0).getNickname());
					startActivity(intent);
					}
				} else {
					Utils.showToast(FindFriendActivity.this, response.getMsg(), false);
				}
			}
		});
	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_find_friend);
	}

	@Override
	public void initView() {
		et_search_friend = (EditText) findViewById(R.id.et_search_friend);
		rl_scan_qr_code = (RelativeLayout) findViewById(R.id.rl_scan_qr_code);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_add_from_address_list = (RelativeLayout) findViewById(R.id.rl_add_from_address_list);
	}

	@Override
	public void listener() {
		et_search_friend.setOnClickListener(this);
		rl_scan_qr_code.setOnClickListener(this);
		rl_add_from_address_list.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Registers the screen with ActivityManager and loads the credentials that searchFriend
		// sends.
		ActivityManager.getScreenManager().pushActivity(this);
		
		usercode=SPUtils.getStringPreference(context, "userinfo", "usercode", "");
		userid=SPUtils.getStringPreference(context,"userinfo","userid","");
		
	}

}
