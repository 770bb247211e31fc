/*
 * Shows one contact taken from the launching Intent's friendid, friendnickname and friendphoto
 * extras, and offers chat, remark editing and a path to the delete screen. logicDispose fills the
 * header, reads the stored user id and usercode, then loads the list of chat types. The first type
 * is preselected, and the choice is kept in map and type, which onItemClick updates. The chat
 * button registers a topic with the chosen type on the server and opens a RongIM private chat only
 * on success. Renaming goes through a ChooseNameDialog whose confirm button sends the new remark.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.ChooseNameDialog;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.VerifyListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.VerifyType;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.VerifyTypeParser;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * 通讯录联系人页
 */
public class FriendDeatilActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView        iv_single;
	private LinearLayout    ll_cancel;
	private TextView         tv_set;
	private TextView         tv_friendid;
	private TextView       tv_nickname;
	private ImageView         iv_photo;
	private ListView       list_type;// 私信类别
	private VerifyListAdapter adapter;
	private String friendphoto;
	private String friendnickname;
	private String friendid;// 好友id
	private Button   btn_chat;
	/**
	 * Chat types from the server, indexed the same way as the list rows and the keys of map.
	 */
	private List<VerifyType.Verify> list;// 验证类别的集合
	private String                   usercode;
	private String                   userid;
	/**
	 * Type id sent with a new chat topic. It holds the first type's id once the list loads, and
	 * stays 0 if the list never loads or comes back empty.
	 */
	private int                      type;
	ChooseNameDialog                dialog;
	/**
	 * Row position to selected flag, handed to VerifyListAdapter. Once the list has loaded,
	 * exactly one entry is true.
	 */
	Map<Integer, Boolean>          map  = new HashMap<>();

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.acitivity_frienddeatil);
	}

	@Override
	public void initView() {
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_single = (ImageView) findViewById(R.id.iv_single);
		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_friendid = (TextView) findViewById(R.id.tv_friendid);
		tv_set = (TextView) findViewById(R.id.tv_set);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		list_type = (ListView) findViewById(R.id.list_type);

		
		
	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		tv_set.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
		list_type.setOnItemClickListener(this);
		iv_single.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// 获取数据
		Intent intent = getIntent();
		if (intent != null && !"".equals(intent)) {
			friendid = intent.getStringExtra("friendid");// 好友id
			friendnickname = intent.getStringExtra("friendnickname");// 昵称
			friendphoto = intent.getStringExtra("friendphoto");// 头像
		}
		tv_nickname.setText(friendnickname);
		tv_friendid.setText(friendid);
		if (friendphoto != null && !"".equals(friendphoto)) {
			// Without a photo URL, the avatar keeps whatever the layout shows.
			Tools.showPhoto(iv_photo, friendphoto, R.drawable.mybg);
		}

		ActivityManager.getScreenManager().pushActivity(this);
		// Both values come from the "userinfo" preferences and fall back to "" when absent. They
		// are sent with the topic and remark requests.
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");// 获取校验码
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");

		// 获取验证类别
		getVerifyType();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_cancel:
				// 返回
				Intent intent = new Intent(this, MainActivity.class);
				// Returns to MainActivity with pageIndex 1 instead of only finishing, then closes
				// this screen.
				intent.putExtra("pageIndex", 1);
				startActivity(intent);
				finish();
				break;
			case R.id.iv_single:// 删除好友
				Intent intent2 = new Intent(this, FriendDeleteActivity.class);
				intent2.putExtra("friendid", friendid);
				intent2.putExtra("nickname", friendnickname);
				// Type "1" makes FriendDeleteActivity skip finishing ConversationActivity after a
				// delete.
				intent2.putExtra("type", "1");
				startActivity(intent2);			
				break;
			case R.id.tv_set:
				// 设置对话框
				dialog = new ChooseNameDialog(context, R.style.update_dialog);
				dialog.show();
				// The buttons are looked up after show(), once the dialog's views exist.
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
				Button btn_now = (Button) dialog.findViewById(R.id.btn_now);

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击取消
						dialog.dismiss();
					}
				});

				btn_now.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 修改备注
						final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
						// The trimmed text is sent even when it is empty.
						String name = et_name.getText().toString().trim();
						ModifyFriendRemark(name);
					}
				});

				break;
			case R.id.btn_chat:
				// 进入聊天室 添加话题
				addChatTopic();

				break;

		}

	}

	/**
	 * 获取当前验证类别
	 */
	private void getVerifyType() {

		TreeMap<String, String> treeMap = new TreeMap<>();

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.GETCHATTYPE_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new VerifyTypeParser();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;

		buildData(dr, new DataCallback<VerifyType>() {

			@Override
			public void processData(VerifyType data, boolean success) throws Exception {
				if (success) {
					list = data.getTypelist();
					if (list != null && list.size() > 0) {
						// Preselects the first type, so a chat can start without a tap on the
						// list.
						type = list.get(0).getTypeid();// 默认类别id进行赋值
						// 向map中添加数据
						for (int i = 0; i < list.size(); i++) {
							if (i == 0) {
								map.put(i, true);
							} else {
								map.put(i, false);
							}
						}
						// The adapter gets the same list and map instances, so changes made in
						// onItemClick appear after notifyDataSetChanged.
						adapter = new VerifyListAdapter(context, list, map);
						list_type.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				} else {
					Utils.showToast(FriendDeatilActivity.this, data.getMsg(), false);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every key is visited and rewritten. A tap on row 2 of three turns the map into {0:false,
		// 1:false, 2:true}, and type takes that row's id.
		Iterator<Integer> it = map.keySet().iterator();
		// 只选中点击的一项，其余置为false
		while (it.hasNext()) {
			Integer itr = it.next();
			// Comparing the Integer key with the int position unboxes it, so values are compared,
			// not references.
			if (itr != position)
				map.put(itr, false);
			else
				map.put(itr, true);
		}
		// 改变私信类别
		type = list.get(position).getTypeid();
		adapter.notifyDataSetChanged();

	}

	/**
	 * 添加话题
	 */
	private void addChatTopic() {

		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("UserID", userid);
		treeMap.put("FriendID", friendid);
		treeMap.put("usercode", usercode);
		treeMap.put("ChatTypeID", String.valueOf(type));

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.ADDCHATTOPIC_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;

		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				// The private chat opens only when RongIM.getInstance() returns an instance, with
				// friendid as the target and friendnickname as the title.
				if (success) {
					// 打开私聊页面
					if (RongIM.getInstance() != null)
						RongIM.getInstance().startPrivateChat(FriendDeatilActivity.this, friendid, friendnickname);
				} else {
					Utils.showToast(FriendDeatilActivity.this, data.getMsg(), false);
				}
			}
		});

	}

	/**
	 * 修改好友备注名称
	 */
	private void ModifyFriendRemark(final String name) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("UserID", userid);
		treeMap.put("FriendID", friendid);
		treeMap.put("usercode", usercode);
		treeMap.put("Remark", name);

		DataRequest dr = new DataRequest();
		dr.url = Constants.APP_DOMAIN + Constants.MODIFYREMARK_DO;
		dr.showDialgFlag = false;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;

		buildData(dr, new DataCallback<Base>() {

			@Override
			public void processData(Base data, boolean success) throws Exception {
				if (success) {
					// Both header fields show the new name after a successful save. The dialog is
					// dismissed only on success, so after a failure it stays open with the typed
					// text.
					tv_nickname.setText(name);
					tv_friendid.setText(name);
					dialog.dismiss();
				} else {
					Utils.showToast(FriendDeatilActivity.this, data.getMsg(), false);
				}
			}
		});
	}
}
