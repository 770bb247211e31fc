/*
 * Chat-screen header that takes all its data from the launch Intent's data URI: the "title" query
 * parameter becomes the title, "targetId" the conversation id, and the URI path picks group or
 * single mode. Of the two header icons, only the one for that mode is shown. That icon opens the
 * group detail or friend screen and passes it the same id and title. The static instence holds the
 * last created instance.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.MyLogUtil;

public class ConversationActivity extends DefaultActivity implements View.OnClickListener{

	private TextView mTextView;
	/**群*/
	private ImageView iv_group;
	private LinearLayout ll_back;
	/**个人*/
	private ImageView iv_single;
	private String type;
	/**会话id*/
	private String userid;
	/**会话名称*/
	private String title;
	public static ConversationActivity instence;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_chatmessage);
	}
	@Override
	public void initView() {
		mTextView=(TextView) findViewById(R.id.title);
		// getData() is called without a check, so this screen has to be launched with a data URI.
		title = getIntent().getData().getQueryParameter("title");
		mTextView.setText(title);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_single = (ImageView) findViewById(R.id.iv_single);
		instence = this;    
	}
	@Override
	public void listener() {
		ll_back.setOnClickListener(this);
		iv_group.setOnClickListener(this);
		iv_single.setOnClickListener(this);
	}
	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		userid = intent.getData().getQueryParameter("targetId");
		type = intent.getData().getPath();
		MyLogUtil.LogD("zyf", "type="+type);
		// Any path containing the substring "group" selects group mode. A null or empty path, like
		// any other path, falls back to single mode.
		if(type!=null&&!"".equals(type)){
			if (type.contains("group")){
				iv_group.setVisibility(View.VISIBLE);
				iv_single.setVisibility(View.GONE);
			}else{
				iv_group.setVisibility(View.GONE);
				iv_single.setVisibility(View.VISIBLE);
			}
		}else{
			iv_group.setVisibility(View.GONE);
			iv_single.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_single:
			//点击跳入好友详细信息界面
			Intent intent2=new Intent(ConversationActivity.this, FriendDeleteActivity.class);
			// userid holds the targetId, which is sent as "friendid" here and as "groupid" from
			// the group icon.
			intent2.putExtra("friendid", userid);
			intent2.putExtra("nickname", title);//昵称
			startActivity(intent2);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_group:
			//点击跳入群组信息界面
			Intent intent = new Intent(ConversationActivity.this, MyGroupDeatilActivity.class);
			intent.putExtra("groupid", userid);
			intent.putExtra("groupname", title);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
