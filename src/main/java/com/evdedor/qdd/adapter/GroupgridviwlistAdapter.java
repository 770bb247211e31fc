/*
 * Reuses AllSearchListAdapter for group members, only naming item_group_member as the row layout;
 * UserGroup extends EnterpriseGroup, so the rows carry the same fields.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;

import com.evdedor.qdd.R;
import com.evdedor.qdd.model.UserGroupList;

import java.util.List;

/**
 * 群成员网格：每格显示成员头像和昵称，与用户搜索结果的行相同。
 */
public class GroupgridviwlistAdapter extends AllSearchListAdapter {

	public GroupgridviwlistAdapter(Context context, List<UserGroupList.UserGroup> list) {
		super(context, list, R.layout.item_group_member);
	}
}
