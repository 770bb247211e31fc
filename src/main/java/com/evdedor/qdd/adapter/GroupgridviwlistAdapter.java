package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.model.UserGroupList;

import java.util.List;

/**
 * 群成员网格：每格显示成员头像和昵称。
 */
public class GroupgridviwlistAdapter extends BaseAdapter {

	private Context context;
	/** 群成员 */
	private List<UserGroupList.UserGroup> list;

	public GroupgridviwlistAdapter(Context context, List<UserGroupList.UserGroup> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserGroupList.UserGroup member = list.get(position);
		holder.tv_nickname.setText(member.getNickname());
		// A recycled row keeps its old picture unless it is reset here.
		holder.iv_photo.setImageResource(R.drawable.default_photo);
		if (member.getUserphoto() != null && !"".equals(member.getUserphoto())) {
			Tools.showPhoto(holder.iv_photo, member.getUserphoto(), R.drawable.default_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_photo;
		TextView tv_nickname;
	}
}
