/*
 * Shows one row per project with its subject and ending balance; a tap on the balance header
 * expands or collapses a detail block with ending balance, opening balance, debit and credit
 * amounts. getView stores each row's views in holder at its position and gives the header a
 * MyListener bound to that position. The listener flips the detail block's visibility and the
 * arrow icon through the same holder entry.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.R;
import com.evdedor.qdd.model.ProjectList;

import java.util.List;

public class PayableListAdapter extends BaseAdapter {

	private Context context;
	/** 数据 */
	private List<ProjectList.Project> projectlist;
	/**
	 * One slot per project, sized at construction; the list must be non-null then and must not
	 * grow afterwards, or getView indexes beyond the array.
	 */
	private ViewHolder[] holder = null;

	public PayableListAdapter(Context context, List<ProjectList.Project> projectlist) {

		this.context = context;
		this.projectlist = projectlist;
		holder = new ViewHolder[projectlist.size()];
	}

	@Override
	public int getCount() {
		return (projectlist != null && projectlist.size() > 0) ? projectlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (projectlist != null && projectlist.size() > 0) ? projectlist.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new listener per call starts with ifShow 0, so the first tap on a freshly built row
		// shows the details, whatever the layout's initial visibility.
		MyListener myListener = new MyListener(position);
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_payable_report, null);
		holder[position] = new ViewHolder();
		holder[position].iv_updown = (ImageView) view.findViewById(R.id.iv_updown);
		holder[position].ll_afteramount = (LinearLayout) view.findViewById(R.id.ll_afteramount);
		holder[position].ll_payable_item = (LinearLayout) view.findViewById(R.id.ll_payable_item);
		holder[position].ll_white = (LinearLayout) view.findViewById(R.id.ll_white);
		holder[position].tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		holder[position].tv_after_amount = (TextView) view.findViewById(R.id.tv_after_amount);
		holder[position].tv_afteramount = (TextView) view.findViewById(R.id.tv_afteramount);
		holder[position].tv_beforeamount = (TextView) view.findViewById(R.id.tv_beforeamount);
		holder[position].tv_debtoramount = (TextView) view.findViewById(R.id.tv_debtoramount);
		holder[position].tv_lenderamount = (TextView) view.findViewById(R.id.tv_lenderamount);
		// The tag is the whole holder array, not this row's entry.
		view.setTag(holder);

		holder[position].tv_subject.setText(projectlist.get(position).getSubject());
		holder[position].tv_after_amount.setText(projectlist.get(position).getAfteramount());

		holder[position].tv_afteramount.setText("期末余额：" + projectlist.get(position).getAfteramount());
		holder[position].tv_beforeamount.setText("初期余额：" + projectlist.get(position).getBeforeamount());
		holder[position].tv_debtoramount.setText("借方发生：" + projectlist.get(position).getDebtoramount());
		holder[position].tv_lenderamount.setText("贷方发生：" + projectlist.get(position).getLenderamount());

		// Only the last row, e.g. position 4 of 5 projects, shows the ll_white block.
		if (position == projectlist.size() - 1) {
			holder[position].ll_white.setVisibility(View.VISIBLE);
		}
		holder[position].ll_afteramount.setOnClickListener(myListener);

		return view;
	}

	private class ViewHolder {

		LinearLayout ll_afteramount;
		LinearLayout ll_payable_item;
		ImageView iv_updown;
		TextView tv_subject;
		TextView tv_after_amount;
		TextView tv_afteramount;
		TextView tv_beforeamount;
		TextView tv_debtoramount;
		TextView tv_lenderamount;
		LinearLayout ll_white;
	}

	private class MyListener implements View.OnClickListener {
		/** 1为展开，0为无展开 */
		int ifShow = 0;
		int myPosition;

		public MyListener(int inPosition) {
			myPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			// ifShow alternates 0, 1, 0: odd-numbered taps show the details with the up arrow, and
			// even-numbered taps hide them with GONE, which also frees their space, and restore
			// the down arrow.
			if (ifShow == 0) {
				holder[myPosition].ll_payable_item.setVisibility(View.VISIBLE);
				holder[myPosition].iv_updown.setBackgroundResource(R.drawable.qdd_up_hui);
				ifShow = 1;
			} else {
				holder[myPosition].ll_payable_item.setVisibility(View.GONE);
				holder[myPosition].iv_updown.setBackgroundResource(R.drawable.qdd_down_hui);
				ifShow = 0;
			}

		}

	}
}
