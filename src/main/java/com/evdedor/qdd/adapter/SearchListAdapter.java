/*
 * Binds the caller's friend list, kept without copying, to rows of photo and nickname; the row
 * count, the items and the row contents all come from that one list. A row is inflated only when
 * none is passed in for reuse, and its two views are kept in a ViewHolder tag.
 */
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
import com.evdedor.qdd.model.FriendInfo;

import java.util.List;

/**
 * 好友列表：每行显示好友头像和昵称。
 */
public class SearchListAdapter extends BaseAdapter {

	private Context context;
	/** 好友 */
	private List<FriendInfo.Friend> list;

	/**
	 * list may be null (an answer without userlist); the list then has no rows.
	 */
	public SearchListAdapter(Context context, List<FriendInfo.Friend> list) {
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
		// Ids are positions, not friendids, so they shift when earlier rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo.Friend friend = list.get(position);
		holder.tv_nickname.setText(friend.getNickname());
		// A recycled row keeps its old picture unless it is reset here.
		holder.iv_photo.setImageResource(R.drawable.default_photo);
		// Null or "" keeps the default picture just set; only a real address reaches
		// Tools.showPhoto.
		if (friend.getUserphoto() != null && !"".equals(friend.getUserphoto())) {
			Tools.showPhoto(holder.iv_photo, friend.getUserphoto(), R.drawable.default_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_photo;
		TextView tv_nickname;
	}
}
