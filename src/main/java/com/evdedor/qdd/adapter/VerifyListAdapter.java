/*
 * Shows each type entry as its name plus a check image. Each row's selection is read from the map
 * the caller also holds, looked up by row position. Nothing in this class writes the map; it only
 * reads it when a row is drawn.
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
import com.evdedor.qdd.model.VerifyType;

import java.util.List;
import java.util.Map;

/**
 * 类别单选列表：每行显示类别名称和选中框。选中状态来自调用方的 map（位置 → 是否选中），
 * 调用方改动 map 后调用 notifyDataSetChanged 刷新。
 */
public class VerifyListAdapter extends BaseAdapter {

	private Context context;
	/** 类别 */
	private List<VerifyType.Verify> list;
	/** 各位置的选中状态，与调用方共用同一个 map */
	private Map<Integer, Boolean> map;

	public VerifyListAdapter(Context context, List<VerifyType.Verify> list, Map<Integer, Boolean> map) {
		this.context = context;
		this.list = list;
		this.map = map;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, parent, false);
			holder = new ViewHolder();
			holder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_typename.setText(list.get(position).getTypename());
		// A position missing from the map counts as not selected.
		boolean checked = map != null && Boolean.TRUE.equals(map.get(position));
		// Example: with map {0: true, 2: false}, row 0 gets checkbox_click and rows 1 and 2 get
		// checkbox_normal. Keys are positions, so if the list is reordered a selection stays with
		// the position, not the entry.
		holder.iv_check.setImageResource(checked ? R.drawable.checkbox_click : R.drawable.checkbox_normal);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_typename;
		ImageView iv_check;
	}
}
