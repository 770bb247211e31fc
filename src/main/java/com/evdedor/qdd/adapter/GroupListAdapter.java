/*
 * Lists the groupname of each QddGroup in the caller's list, one TextView per row. Rows are reused
 * through a ViewHolder kept in each row's tag, and MyEnterpriseGroupAdapter inherits all of it
 * unchanged.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.model.QddGroup;

import java.util.List;

/**
 * 群组列表：每行显示群名称。
 */
public class GroupListAdapter extends BaseAdapter {

	private Context context;
	/** 群组 */
	private List<QddGroup> list;

	public GroupListAdapter(Context context, List<QddGroup> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every row inflated here gets its holder tag, so the cast in the other branch holds for
		// any reused row this adapter made.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
			holder = new ViewHolder();
			holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_groupname.setText(list.get(position).getGroupname());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_groupname;
	}
}
