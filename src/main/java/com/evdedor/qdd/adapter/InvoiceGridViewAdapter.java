/*
 * Feeds a grid of invoices, where each cell shows a status name, an add time and a picture loaded
 * from the invoice's address, with a default portrait as placeholder. Every getView builds a fresh
 * cell and passes it to the context's onItemClick, so the context must implement
 * AdapterView.OnItemClickListener or the cast fails.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.model.InvoiceList;

import java.util.List;

public class InvoiceGridViewAdapter extends BaseAdapter {

	/** 数据 */
	private List<InvoiceList.Invoice> list;
	private Context context;
	/**
	 * Overwritten on each getView call, so it only refers to the most recently built cell.
	 */
	private ViewHolder holder = null;

	public InvoiceGridViewAdapter(Context context, List<InvoiceList.Invoice> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns the Integer 0 instead of an invoice, so callers
		// must not cast the result blindly.
		return (list != null && list.size() > 0) ? list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// convertView is ignored, so every call inflates a new cell.
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_invoice, null);
		holder.tv_statusname = (TextView) view.findViewById(R.id.tv_statusname);
		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
		holder.iv_invoice = (ImageView) view.findViewById(R.id.iv_invoice);

		if (list.get(position).getStatusname() != null) {
			holder.tv_statusname.setText(list.get(position).getStatusname());
		}
		if (list.get(position).getAddtime() != null) {
			holder.tv_date.setText(list.get(position).getAddtime());
		}
		if (list.get(position).getInvoiceurl() != null) {
			Tools.showPlainPhoto(holder.iv_invoice, list.get(position).getInvoiceurl(), R.drawable.rc_default_portrait);
		}
		// The activity hangs its click listeners on the new cell at once, so the cell's picture
		// and delete controls answer the first tap.
		((AdapterView.OnItemClickListener) context).onItemClick((AdapterView<?>) parent, view, position, position);
		return view;
	}

	private class ViewHolder {
		TextView tv_statusname;
		TextView tv_date;
		ImageView iv_invoice;
	}
}
