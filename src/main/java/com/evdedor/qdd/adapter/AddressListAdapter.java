/*
 * Feeds a ListView one contact row per list element. It inflates item_address only when no row is
 * recycled, and keeps the found TextViews in a ViewHolder stored as the row's tag.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.model.AddressList;

import java.util.List;

/**
 * 手机通讯录列表：每行显示联系人姓名和电话号码。
 */
public class AddressListAdapter extends BaseAdapter {

	private Context context;
	/** 通讯录联系人 */
	private List<AddressList> list;

	public AddressListAdapter(Context context, List<AddressList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			// The holder stored in the tag lets a recycled row skip findViewById the next time it
			// is used.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, since a recycled row still shows the previous
		// contact.
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_num.setText(list.get(position).getNum());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_num;
	}
}
