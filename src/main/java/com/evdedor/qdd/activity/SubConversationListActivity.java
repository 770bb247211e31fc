/*
 * Shows a screen titled for the user's group chats, where the back arrow is the only handled tap
 * and closes it; logicDispose does nothing.
 */
package com.evdedor.qdd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;

public class SubConversationListActivity extends DefaultActivity implements View.OnClickListener {

	private ImageView iv_back;
	private String userid;
	private TextView mTextView;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_subconversationlist);
	}

	@Override
	public void initView() {
		mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText("我的群组聊天");
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void listener() {
		iv_back.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Finishing returns to whichever screen started this one.
			finish();
			break;
		default:
			break;
		}
	}

}
