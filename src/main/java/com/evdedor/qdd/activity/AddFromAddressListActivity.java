/*
 * Lists the phone's contacts that have a number and lets the user look one up as a friend.
 * logicDispose reads usercode and userid from the "userinfo" preferences, then fills list from the
 * contacts provider. If no contact was found it closes the screen; otherwise list feeds
 * AddressListAdapter. A tap strips spaces from that contact's number and posts it to the
 * find-friend endpoint, and the first user returned is handed to AddFriendActivity. The
 * credentials must be read before any tap, since searchFriend sends them with each request.
 */
package com.evdedor.qdd.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.AddressListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AddressList;
import com.evdedor.qdd.model.AllFriendInfo;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.parser.AllFriendInfoParser;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 添加来自通讯录的好友
 * 
 */
public class AddFromAddressListActivity extends DefaultActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	LinearLayout ll_back;

	ListView lv_address_list;

	private AddressListAdapter adapter = null;

	/**
	 * Contacts in provider cursor order. The adapter is built from this same list, so a ListView
	 * position indexes it directly in onItemClick.
	 */
	private List<AddressList> list;

	private String userid, usercode;

	/**
	 * Users from the latest successful search; only the first entry is ever used.
	 */
	private List<UserGroupList.UserGroup> allfriendlist;

	String num;

	// 联系人的ID索引值
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	// 联系人名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/**
	 * The column order here fixes the index constants above: name 0, number 1, photo id 2, contact
	 * id 3. Reordering one without the other reads the wrong columns.
	 */
	private static final String[] PHONE_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/**
	 * Rebuilds list from scratch on each call by walking every phone-number row of the provider. A
	 * contact with several numbers yields one entry per number. If the query returns null, list
	 * stays empty and logicDispose finishes the screen.
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = context.getContentResolver();
		list = new ArrayList<AddressList>();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONE_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				list.add(new AddressList(contactName, phoneNumber));
			}

			// Closed only after the whole cursor has been read, since list keeps the strings and
			// not the cursor.
			phoneCursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Spaces are removed, so a stored "12 34" is sent as "1234"; other separators such as
		// dashes are kept.
		String search_content = list.get(position).getNum().replace(" ", "")
				.trim();
		searchFriend(search_content);
	}

	/**
	 * Posts the number with the saved credentials. The callback either reports an unregistered
	 * user or opens AddFriendActivity for the first match.
	 */
	private void searchFriend(String num) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("FindContent", num);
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
			public void processData(AllFriendInfo data,
					boolean success) throws Exception {
				if (success) {
					// An empty userlist on success means no account has that number.
					if (data.getUserlist().isEmpty()) {
						Utils.showToast(AddFromAddressListActivity.this,
								"该用户还未注册企点点", false);
					} else {
						allfriendlist = data.getUserlist();
						// The nickname is sent under both "nickname" and "friendname", and userid
						// is converted to a String before being put.
						Intent intent = new Intent(
								AddFromAddressListActivity.this,
								AddFriendActivity.class);
						intent.putExtra("nickname", allfriendlist.get(0)
								.getNickname());
						MyLogUtil.LogD("lth",
								"allfriendlist="
										+ allfriendlist.get(0).getUserid());
						intent.putExtra("userid",
								String.valueOf(allfriendlist.get(0).getUserid()));
						intent.putExtra("friendphoto", allfriendlist.get(0)
								.getUserphoto());
						intent.putExtra("friendname", allfriendlist.get(0)
								.getNickname());
						startActivity(intent);
					}
				} else {
					// On failure, the server's message carried in data is shown instead.
					Utils.showToast(AddFromAddressListActivity.this,
							data.getMsg(), false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_add_from_address_list);
	}

	@Override
	public void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lv_address_list = (ListView) findViewById(R.id.lv_address_list);

	}

	@Override
	public void listener() {
		lv_address_list.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		ActivityManager.getScreenManager().pushActivity(this);
		usercode = SPUtils.getStringPreference(context, "userinfo", "usercode",
				"");
		userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
		getPhoneContacts();
		// An empty contact list closes the screen at once rather than showing an empty ListView.
		if (list != null && list.size() > 0) {
			adapter = new AddressListAdapter(context, list);

			lv_address_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}
}
