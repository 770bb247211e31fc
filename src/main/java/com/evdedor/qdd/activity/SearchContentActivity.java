/*
 * Runs a live search while the user types, in one of three modes given by the "type" extra. Every
 * non-empty edit sends a request: mode "1" searches all users, and any other mode searches the
 * user's own friends. Each reply replaces either allfriendlist or friendlist, together with its
 * adapter. onItemClick picks the list that matches the mode, so a tapped row position indexes the
 * same list that fills the view. In mode "2" a tapped friend is added to the group named by the
 * "UserGroupID" extra, and both this screen and the group search screen are closed.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.AllSearchListAdapter;
import com.evdedor.qdd.adapter.SearchListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.AllFriendInfo;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.FriendInfo;
import com.evdedor.qdd.model.UserGroupList;
import com.evdedor.qdd.model.parser.AllFriendInfoParser;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.FriendInofParser;

import java.util.List;
import java.util.TreeMap;

public class SearchContentActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_search;
    private TextView tv_cancel;
    private ListView lv_list;
    // "0" = my friends, "1" = all users, "2" = add friend to group
    private String type = "0";
    /**
     * Adapter for friendlist, used by modes "0" and "2".
     */
    private SearchListAdapter SLAdapter;
    private String usercode, userid, groupid;
    private List<FriendInfo.Friend> friendlist;
    /**
     * Adapter for allfriendlist, used only by mode "1".
     */
    private AllSearchListAdapter alladapter;
    private List<UserGroupList.UserGroup> allfriendlist;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_searchcontent);
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_list = (ListView) findViewById(R.id.lv_list);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Clearing the box sends no request and leaves the previous results on screen.
                if (!"".equals(content)) {
                    // Only mode "1" uses the all-user search; modes "0" and "2" and a null type
                    // all search the user's own friends.
                    if ("1".equals(type)) {
                        searchFriend(content);
                    } else {
                        searchFriendList(content);
                    }
                }
            }
        });
    }

    @Override
    public void listener() {
        tv_cancel.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
    }

    @Override
    public void logicDispose() {
        ActivityManager.getScreenManager().pushActivity(this);
        usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        Intent intent = getIntent();
        if (intent != null && !"".equals(intent)) {
            // If the extra is missing, type becomes null: typing still searches friends, but
            // onItemClick then matches no branch and a tap does nothing.
            type = intent.getStringExtra("type");
            groupid = intent.getStringExtra("UserGroupID");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions come from allfriendlist here, because mode "1" is the only mode whose
        // typing fills that list and its adapter.
        if ("1".equals(type)) {
            Intent intent = new Intent(this, AddFriendActivity.class);
            intent.putExtra("nickname", allfriendlist.get(position).getNickname());
            MyLogUtil.LogD("zyf", "allfriendlist=" + allfriendlist.get(position).getUserid());
            // The user id is passed as a String; AddFriendActivity receives both "nickname" and
            // "friendname" with the same value.
            intent.putExtra("userid", String.valueOf(allfriendlist.get(position).getUserid()));
            intent.putExtra("friendphoto", allfriendlist.get(position).getUserphoto());
            intent.putExtra("friendname", allfriendlist.get(position).getNickname());
            startActivity(intent);
            // Closing this screen means going back from the next screen skips the search.
            finish();
        } else if("2".equals(type)){
            // Mode "2" taps read friendlist, because in this mode typing goes to searchFriendList.
            addGroupUser(position);
        }else if ("0".equals(type)) {
            Intent intent = new Intent(this, FriendDeatilActivity.class);
            intent.putExtra("friendid", String.valueOf(friendlist.get(position).getFriendid()));
            intent.putExtra("friendnickname", friendlist.get(position).getNickname());
            intent.putExtra("friendphoto", friendlist.get(position).getUserphoto());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the tapped friend's id along with the target group id from the intent and the stored
     * user id and code.
     */
    private void addGroupUser(int position) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("JoinUserID", String.valueOf(friendlist.get(position).getFriendid()));//好友id
        treeMap.put("UserGroupID", groupid);
        treeMap.put("usercode", usercode);
        treeMap.put("UserID", userid);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.USERJOINGROUP_DO;
        dr.showDialgFlag = false;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base data, boolean success) throws Exception {
                if (success) {
                    Utils.showToast(SearchContentActivity.this, "加入成功", false);
                    // Both screens are closed, so the user returns past the group search screen to
                    // whatever opened it.
                    SearchContentActivity.this.finish();
                    GroupSearchActivity.instance.finish();
                } else {
                    Utils.showToast(SearchContentActivity.this, data.getMsg(), false);
                }
            }
        });
    }

    private void searchFriend(String search_content) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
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
                // An answer to an earlier text, overtaken by typing, is dropped.
                if (!search_content.equals(et_search.getText().toString().trim())) return;
                if (success) {
                    // The list and adapter are replaced on every reply. A null or empty list hides
                    // the view instead of showing an empty one.
                    allfriendlist = data.getUserlist();
                    alladapter = new AllSearchListAdapter(SearchContentActivity.this, allfriendlist);
                    lv_list.setAdapter(alladapter);
                    alladapter.notifyDataSetChanged();
                    if (allfriendlist != null && allfriendlist.size() > 0) {
                        lv_list.setVisibility(View.VISIBLE);
                    } else {
                        lv_list.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the previous results stay visible and only the server message is
                    // shown.
                    Utils.showToast(SearchContentActivity.this, data.getMsg(), false);
                }
            }
        });
    }

    private void searchFriendList(String search_content) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("usercode", usercode);
        treeMap.put("UserId", userid);
        treeMap.put("FindContent", search_content);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.FINDMYFRIEND_DO;
        dr.showDialgFlag = false;
        dr.jsonParse = new FriendInofParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<FriendInfo>() {
            @Override
            public void processData(FriendInfo data, boolean success) throws Exception {
                // An answer to an earlier text, overtaken by typing, is dropped.
                if (!search_content.equals(et_search.getText().toString().trim())) return;
                if (success) {
                    friendlist = data.getUserlist();
                    // Writes this reply's dr.content to the "friendlist" key of "userinfo",
                    // replacing whatever was stored there before.
                    SPUtils.setStringPreferences(context, "userinfo", "friendlist", dr.content);
                    SLAdapter = new SearchListAdapter(SearchContentActivity.this, friendlist);
                    lv_list.setAdapter(SLAdapter);
                    SLAdapter.notifyDataSetChanged();
                    // Visibility follows the result size, so a search with no matches hides the
                    // rows left over from an earlier search.
                    if (friendlist != null && friendlist.size() > 0) {
                        lv_list.setVisibility(View.VISIBLE);
                    } else {
                        lv_list.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(SearchContentActivity.this, data.getMsg(), false);
                }
            }
        });
    }
}
