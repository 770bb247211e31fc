/*
 * Shows the activity_message2 layout, and a tap on the add icon opens RongIM's conversation list
 * on top of it.
 */
package com.evdedor.qdd.activity;

import android.view.View;

import com.custom.view.MyImageView;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;

import io.rong.imkit.RongIM;

public class MessageActivity extends DefaultActivity implements
		View.OnClickListener {

	private MyImageView iv_add;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_message2);
	}

	@Override
	public void initView() {
		iv_add = (MyImageView) findViewById(R.id.iv_add);
	}

	@Override
	public void listener() {
		iv_add.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		// listener registers only iv_add on this screen, so any other id falls through to default.
		switch (v.getId()) {
		case R.id.iv_add:

			RongIM.getInstance().startConversationList(MessageActivity.this);
			break;
		default:
			break;
		}

	}

}
