package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.Tools;
import com.evdedor.qdd.model.BillList;

import java.util.List;

/**
 * 票据网格：每格显示票据图片和“删除”。两者的点击由 BillMangerActivity 在格子被点中后设置。
 */
public class BillgridviewAdapter extends BaseAdapter {

	private Context context;
	/** 票据 */
	private List<BillList.Bill> list;

	public BillgridviewAdapter(Context context, List<BillList.Bill> list) {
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
		// Each cell is inflated afresh: the activity hangs click listeners on a cell's views
		// for its position, and a recycled cell would carry another position's listeners.
		View view = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
		ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		String url = list.get(position).getBillurl();
		if (url != null && !"".equals(url)) {
			Tools.showPlainPhoto(iv_photo, url, R.drawable.rc_default_portrait);
		}
		// The activity hangs its click listeners on the new cell at once, so the cell's picture
		// and delete controls answer the first tap.
		((AdapterView.OnItemClickListener) context).onItemClick((AdapterView<?>) parent, view, position, position);
		return view;
	}
}
