/*
 * Lists the current user's incoming friend requests and offers three ways to find people: a search
 * screen, a phone-contacts screen, and a QR scanner whose decoded text is searched on the server.
 * The stored usercode and userid from the "userinfo" preferences go into every request. Each
 * request is a DataRequest passed to buildData with a typed DataCallback, whose success flag
 * chooses between updating the screen and toasting the server's message. getNewFriendInfo fills
 * newfriendlist, and addFriend later indexes that list by row position, so addFriend needs a
 * completed load. Accepting a request refreshes RongIM's cached user info and blanks the cached
 * "friendlist" preference.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.NewFriendListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AllFriendInfo;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.NewFriendInfo;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.parser.AllFriendInfoParser;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.NewFriendInfoParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.TreeMap;

public class NewFriendActivity extends DefaultActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private RelativeLayout rl_search, rl_add_from_phone, rl_add_from_qr;
    private ListView lv_new_friend;

    private String nickname;
    private String userCode;
    private String userId;
    /**
     * Filled only by a successful getNewFriendInfo, so it is null until then. addFriend reads
     * entries by position from it.
     */
    private List<NewFriendInfo.NewFriend> newfriendlist;
    /**
     * Holds the search result list; only its first entry is ever used.
     */
    private List<UserGroupList.UserGroup> allfriendlist;
    private Boolean ifadd = false;
    private String friendId;
    private NewFriendListAdapter newFriendListAdapter;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_new_friend);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        lv_new_friend = (ListView) findViewById(R.id.lv_new_friend);
        rl_add_from_phone = (RelativeLayout) findViewById(R.id.rl_add_from_phone);
        rl_add_from_qr = (RelativeLayout) findViewById(R.id.rl_add_from_qr);
    }

    @Override
    public void listener() {
        ll_back.setOnClickListener(this);
        rl_add_from_phone.setOnClickListener(this);
        rl_add_from_qr.setOnClickListener(this);
        rl_search.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        userCode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        userId = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        getNewFriendInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // Back opens MainActivity with pageIndex 1 before finishing, rather than just
                // finishing and returning to whatever screen was below.
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("pageIndex",1);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_search:
                //搜索
                Intent openSearchIntent = new Intent(this, SearchContentActivity.class);
                openSearchIntent.putExtra("type", "1");
                startActivity(openSearchIntent);
                break;
            case R.id.rl_add_from_phone:
                //手机通讯录
                Intent openAddressListIntent = new Intent(this, AddFromAddressListActivity.class);
                startActivity(openAddressListIntent);
                break;
            case R.id.rl_add_from_qr:
                //扫一扫
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                // This is the only launch here that waits for a result. onActivityResult does not
                // check the request code, so the 0 is not used to tell results apart.
                startActivityForResult(openCameraIntent, 0);
                break;
        }
    }

    //扫一扫返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and a cancelled scan leaves the screen unchanged. The decoded
        // text is read from the "result" extra and sent unchanged as the search term.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            searchFriend(result);
        }
    }

    //搜索
    private void searchFriend(String search_content) {
        // Keys are sent exactly as written, so their spelling and case must match what each
        // endpoint expects. For example, this call uses "UserID" and getNewFriendInfo uses
        // "UserId".
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("FindContent", search_content);
        treeMap.put("usercode", userCode);
        treeMap.put("UserID", userId);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.FINDFRIEND_DO;
        // Unlike the other two requests here, the scan search runs without a progress dialog.
        dr.showDialgFlag = false;
        dr.jsonParse = new AllFriendInfoParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;

        buildData(dr, new DataCallback<AllFriendInfo>() {
            @Override
            public void processData(AllFriendInfo data, boolean success) throws Exception {
                if (success) {
                    // An empty user list means no registered match, and a toast says so. Otherwise
                    // only the first match opens AddFriendActivity. Its numeric user id is
                    // converted with String.valueOf, and its nickname is passed twice, under
                    // "nickname" and "friendname".
                    if (data.getUserlist().isEmpty()) {
                        Utils.showToast(NewFriendActivity.this, "该用户还未注册企点点", false);
                    } else {
                        allfriendlist = data.getUserlist();
                        Intent intent = new Intent(NewFriendActivity.this, AddFriendActivity.class);
                        intent.putExtra("nickname", allfriendlist.get(0).getNickname());
                        MyLogUtil.LogD("lth","allfriendlist="+allfriendlist.get(0).getUserid());
                        intent.putExtra("userid", String.valueOf(allfriendlist.get(0).getUserid()));
                        intent.putExtra("friendphoto", allfriendlist.get(0).getUserphoto());
                        intent.putExtra("friendname", allfriendlist.get(0).getNickname());
                        startActivity(intent);
                    }
                } else {
                    // On failure, the toast shows the message parsed from the server response.
                    Utils.showToast(NewFriendActivity.this, data.getMsg(), false);
                }
            }
        });
    }

    //获取新的朋友
    private void getNewFriendInfo(){
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("usercode", userCode);
        treeMap.put("UserId", userId);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.JOINVALIDATEHISTORY_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new NewFriendInfoParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;

        buildData(dr, new DataCallback<NewFriendInfo>() {
            @Override
            public void processData(NewFriendInfo data, boolean success) throws Exception {
                if (success) {
                    newfriendlist = data.getUserlist();
                    // The raw response text is cached under "newfriendlist" before the emptiness
                    // check, so an empty result also overwrites the cached copy.
                    SPUtils.setStringPreferences(context, "userinfo", "newfriendlist",dr.content);
                    // With nothing to show, no adapter is set, so on the first load the list stays
                    // empty.
                    if (newfriendlist == null || newfriendlist.size() <= 0)
                        return;
                    // Each successful load builds a new adapter, replacing the old one rather than
                    // updating it.
                    newFriendListAdapter = new NewFriendListAdapter(NewFriendActivity.this,newfriendlist);
                    lv_new_friend.setAdapter(newFriendListAdapter);
                    newFriendListAdapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(NewFriendActivity.this, data.getMsg(), false);
                }
            }
        });
    }

    //接受好友请求或发起好友请求
    public void addFriend(int position){
        // position must be a valid index into the loaded newfriendlist. The requester's id, name
        // and photo are copied into final locals so the callback can use them after the request
        // returns.
        final String friend_userid = newfriendlist.get(position).getSenduserid();

        final String friendname = newfriendlist.get(position).getNickname();
        final String friendphoto = newfriendlist.get(position).getUserphoto();
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("usercode", userCode);
        treeMap.put("FriendID", newfriendlist.get(position).getSenduserid());
        treeMap.put("UserID", userId);
        treeMap.put("test","1");
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.ADDFRIEND_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        MyLogUtil.LogD("Lth","打印出来的借口信息："+dr.url);
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base data, boolean success) throws Exception {
                if (success) {
                    Utils.showToast(NewFriendActivity.this, "添加成功！", false);
                    // Replaces RongIM's cached UserInfo for the new friend with the id, nickname
                    // and photo URI taken from the request row.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend_userid,friendname, Uri.parse(friendphoto)));
                    //刷新好友列表
                    SPUtils.setStringPreferences(context,"userinfo","friendlist","");
                } else {
                    Utils.showToast(NewFriendActivity.this, data.getMsg(), false);
                }
            }
        });
    }
}
