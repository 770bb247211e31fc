/*
 * Searches groups by name as the user types and opens the join screen for a tapped result. It
 * reuses the search layout of SearchContentActivity, and every non-empty edit sends a find request
 * with the stored user id and code. Each successful reply replaces list and the adapter, and row
 * taps index into that list. A static instance field points at the screen that is open so other
 * code can reach it, and onDestroy clears it.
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
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.GroupListAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.GroupList;
import com.evdedor.qdd.model.QddGroup;
import com.evdedor.qdd.model.parser.GroupListParser;

import java.util.List;
import java.util.TreeMap;

public class SearchGroupActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_search;
    private TextView tv_cancel;
    private ListView lv_list;
    private String usercode, userid;
    private List<QddGroup> list;
    private GroupListAdapter adapter;
    /**
     * Set in initView and cleared in onDestroy.
     */
    public static SearchGroupActivity instance;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_searchcontent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points at this screen. An older copy that is
        // destroyed after a newer one has started leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initView() {
        instance = this;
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
                // After trim the text is never null, so only the length check matters: an empty
                // box sends nothing and the old rows stay.
                if (content != null && content.length() > 0) {
                    searchGroup(content);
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search screen stays open under AddGroupActivity, so going back returns to the same
        // results.
        Intent intent = new Intent(this, AddGroupActivity.class);
        // The group id is passed as a String, and the tapped row's position must match the list
        // set by the latest reply.
        intent.putExtra("usergroupid", String.valueOf(list.get(position).getUsergroupid()));
        intent.putExtra("groupname", list.get(position).getGroupname());
        startActivity(intent);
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

    private void searchGroup(String search_content) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The fixed group type value is sent with every search unchanged.
        treeMap.put("GroupTypeID", "2");
        treeMap.put("GroupName", search_content);
        treeMap.put("usercode", usercode);
        treeMap.put("UserID", userid);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.FINDUSERGROUP_DO;
        dr.showDialgFlag = false;
        dr.jsonParse = new GroupListParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<GroupList>() {
            @Override
            public void processData(GroupList data, boolean success) throws Exception {
                if (success) {
                    list = data.getGrouplist();
                    // A non-empty result gets a fresh adapter bound to the new list.
                    if (list != null && list.size() > 0) {
                        adapter = new GroupListAdapter(SearchGroupActivity.this, list);
                        lv_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An adapter built on the empty or null result replaces the old one, so
                        // rows from an earlier search are cleared before the no-results toast
                        // shows.
                        lv_list.setAdapter(new GroupListAdapter(SearchGroupActivity.this, list));
                        Utils.showToast(SearchGroupActivity.this, "未搜索到相关好友", false);
                    }
                } else {
                    // On failure the server message is shown and the previous rows stay on screen.
                    Utils.showToast(SearchGroupActivity.this, data.getMsg(), false);
                }
            }
        });
    }
}
