/*
 * Settings page for one friend, opened with friendid, nickname and type extras. logicDispose reads
 * these and the stored user id and usercode, then searches by nickname to fetch the avatar. A
 * successful delete returns to MainActivity page 1, removes the local RongIM private conversation,
 * and finishes this screen. Unless type is "1", it also finishes ConversationActivity. Clearing
 * records deletes the private messages with friendid through RongIMClient, while the two toggle
 * icons only flip flags held in this activity.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AllFriendInfo;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.parser.AllFriendInfoParser;
import com.evdedor.qdd.model.parser.BaseDataParse;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.TreeMap;

public class FriendDeleteActivity extends DefaultActivity implements View.OnClickListener{
	private LinearLayout ll_cancel;
	private ImageView iv_head; 
	private ImageView iv_nomessage;
	private ImageView iv_messagetop;
	private TextView tv_name;
	private Button btn_delete;
	private              String  usercode;
	private               String  userid;
	private        String friendid;
	private            String nickname;
	private 	String type;
	private     RelativeLayout searchrecord;//查找聊天记录
	private      RelativeLayout clearrecord;//清空聊天记录
	/**
	 * Flag for the top-chat icon, flipped on each tap of iv_messagetop.
	 */
	private  boolean istop=true;
	/**
	 * Flag for the do-not-receive-messages icon, flipped on each tap of iv_nomessage.
	 */
	private     boolean isdarao=false;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_frienddelete);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_nomessage = (ImageView) findViewById(R.id.iv_nomessage);
		iv_messagetop   = (ImageView) findViewById(R.id.iv_messagetop);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		searchrecord = (RelativeLayout) findViewById(R.id.searchrecord);
		clearrecord = (RelativeLayout) findViewById(R.id.clearrecord);
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		iv_nomessage.setOnClickListener(this);
		iv_messagetop.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		searchrecord.setOnClickListener(this);
		clearrecord.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		//本地数据
	   usercode = SPUtils.getStringPreference (context,
	                     "userinfo", "usercode", "");//获取校验码
	   userid = SPUtils.getStringPreference (context,
				"userinfo", "userid", "");	
	  Intent intent = getIntent();
	   // The three extras are read without checks; FriendDeatilActivity sends type "1".
	   friendid = intent.getStringExtra("friendid");
	   nickname = intent.getStringExtra("nickname");	 
	   type    = intent.getStringExtra("type");
	   tv_name.setText(nickname);
	  // The search runs on the nickname, and the callback then keeps only the entries whose id
	  // matches friendid.
	  searchFriend(nickname);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_cancel:
			// 返回
			finish();
			break;
		case R.id.btn_delete:
			//删除好友
			deletefriend();
			break;
		case R.id.iv_messagetop:
			
			//置顶聊天
			if(istop){
				iv_messagetop.setBackgroundResource(R.drawable.enterprise_1);
				istop=false;
			}else{
				iv_messagetop.setBackgroundResource(R.drawable.enterprise_2);
				istop=true;
			}
			break;
		case R.id.iv_nomessage:
			//不接受消息
			if(isdarao){
				iv_nomessage.setBackgroundResource(R.drawable.enterprise_1);
			isdarao=false;
			}else{
				iv_nomessage.setBackgroundResource(R.drawable.enterprise_2);
				isdarao = true;
			}
			
			break;
		case R.id.searchrecord:
			//查找聊天记录
			Utils.showToast(this, "敬请期待！", false);
			break;
		case R.id.clearrecord:
			//清空聊天记录
			RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, friendid, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                	Utils.showToast(FriendDeleteActivity.this, "本地聊记录删除成功！", false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                	Utils.showToast(FriendDeleteActivity.this, errorCode.getMessage(), false);
                }
            });
			break;	
		}		
	}
	/**
	 * 删除好友请求
	 */
	private void deletefriend(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("UserID", userid);
		treeMap.put("usercode", usercode);
		// Parameters are keyed by exact names, and friendid is sent as it came in the Intent.
		treeMap.put("FriendID", friendid);	
	
		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.DELETEFRIEND_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base data, boolean success) throws Exception {
				if(success){
					Utils.showToast(FriendDeleteActivity.this, "删除好友成功", false);
					// MainActivity opens with pageIndex 1, the same page that
					// FriendDeatilActivity's back action targets.
					Intent intent =new Intent(FriendDeleteActivity.this, MainActivity.class);
					intent.putExtra("pageIndex", 1);
					startActivity(intent);
					// Drops the local PRIVATE conversation with friendid, only after the server
					// delete has succeeded.
					RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
							friendid);
					finish();
					// "1".equals(type) is also false for null, so a missing type extra still
					// finishes ConversationActivity.instence.
					if(!"1".equals(type))
					ConversationActivity.instence.finish();//结束会话页
				}else{
					Utils.showToast(FriendDeleteActivity.this, data.getMsg(), false);
				}	
			}
		});
	}
	
	      /**
	       *搜索请求,获取用户详情
	       */
	      private void searchFriend(String search_content){

	      		TreeMap<String, String> treeMap = new TreeMap<>();
	      		treeMap.put("FindContent", search_content);
	      		treeMap.put("usercode", usercode);
	      		treeMap.put("UserID", userid);

	      		DataRequest dr = new DataRequest();
	      		dr.url = Constants.APP_DOMAIN + Constants.FINDFRIEND_DO;
	      		dr.showDialgFlag = false;
	      		dr.jsonParse = new AllFriendInfoParser();
	      		dr.requestParams = new RequestParams(treeMap);
	      		dr.requestMethod = 1;

	      		buildData(dr, new DataCallback<AllFriendInfo>() {

	      			@Override
	      			public void processData(AllFriendInfo data, boolean success) throws Exception {
	      				if(success){
	      					if (data.getUserlist() != null && data.getUserlist().size() > 0) {
	      		 	       // Only the match with the friend's id is used, as others may share the
	      		 	       // nickname. With no such match the avatar is left unchanged.
	      		 	       for (UserGroupList.UserGroup user : data.getUserlist()) {
	      		 	    	   // Ids are compared as text via String.valueOf. The loop does not
	      		 	    	   // stop at the first match, so if several entries match, the last
	      		 	    	   // one's photo is shown.
	      		 	    	   if (!String.valueOf(user.getUserid()).equals(friendid)) continue;
	      		 	       String photourl =user.getUserphoto();
	      		 	    // Logs the matched URL under the "app" tag, then loads it into iv_head
	      		 	    // with R.drawable.mybg passed along, as in the other avatar loads.
	      		 	    MyLogUtil.LogD("app","朋友图片链接L"+photourl);
	      		 	   Tools.showPhoto(iv_head, photourl, R.drawable.mybg );
	      		 	       }
	      					}

	      				} else {
	      					Utils.showToast(FriendDeleteActivity.this, data.getMsg(), false);
	      				}
	      			}
	      		});
	      		

	      	}
	      	

}
