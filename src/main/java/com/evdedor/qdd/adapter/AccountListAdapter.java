/*
 * Feeds a ListView one report row per list element. It inflates item_report only when no recycled
 * row is offered, and otherwise reuses the ViewHolder kept in the row's tag.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.model.ReportList;

import java.util.List;

/**
 * 报表查询结果：每行显示科目和金额。
 */
public class AccountListAdapter extends BaseAdapter {

	private Context context;
	/** 报表行 */
	private List<ReportList.Report> list;

	public AccountListAdapter(Context context, List<ReportList.Report> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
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
			// Passing parent with false gives the row the parent's layout parameters without
			// attaching it; the ListView adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById is skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_subject.setText(list.get(position).getSubject());
		holder.tv_amount.setText(list.get(position).getAmount());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_subject;
		TextView tv_amount;
	}
}
