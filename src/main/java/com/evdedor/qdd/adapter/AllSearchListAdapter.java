/*
 * Feeds a ListView one user per element, inflating the row layout only when none is recycled and
 * caching its views in a ViewHolder. Photos go through Tools.showPhoto, which tags the ImageView
 * with the url and crops the picture round.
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
import com.evdedor.qdd.model.UserGroupList;

import java.util.List;

/**
 * 全部用户搜索结果：每行显示用户头像和昵称。
 */
public class AllSearchListAdapter extends BaseAdapter {

	private Context context;
	/** 搜索到的用户 */
	private List<UserGroupList.UserGroup> list;
	/** 每行的布局 */
	private int layout;

	/**
	 * list may be null (an answer without userlist); the list then has no rows.
	 */
	public AllSearchListAdapter(Context context, List<UserGroupList.UserGroup> list) {
		this(context, list, R.layout.item_friend);
	}

	/**
	 * Subclasses pass their own row layout, which must contain iv_photo and tv_nickname, since
	 * getView looks up both by these ids.
	 */
	protected AllSearchListAdapter(Context context, List<UserGroupList.UserGroup> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserGroupList.UserGroup user = list.get(position);
		holder.tv_nickname.setText(user.getNickname());
		// A recycled row keeps its old picture unless it is reset here.
		holder.iv_photo.setImageResource(R.drawable.default_photo);
		// Users without a photo keep the default picture set just above, and no download is
		// started.
		if (user.getUserphoto() != null && !"".equals(user.getUserphoto())) {
			// showPhoto may draw a cached picture at once or a downloaded one later through its
			// callback, which only draws while the view's tag still matches this url.
			Tools.showPhoto(holder.iv_photo, user.getUserphoto(), R.drawable.default_photo);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_photo;
		TextView tv_nickname;
	}
}
