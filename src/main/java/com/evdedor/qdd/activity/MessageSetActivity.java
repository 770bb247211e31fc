/*
 * Notification settings screen with sound and vibration toggles kept only in two in-memory
 * booleans, which start as sound on and vibration off and are not saved. Each tap flips one flag
 * and swaps that icon's background; the cancel row closes the screen.
 */
package com.evdedor.qdd.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;

public class MessageSetActivity extends DefaultActivity implements
		View.OnClickListener {

	private LinearLayout ll_cancel;
	private ImageView iv_voice, iv_vibrate;
	private boolean isvoice = true, isvibrate = false;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_messageset);
	}

	@Override
	public void initView() {

		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_vibrate = (ImageView) findViewById(R.id.iv_vibrate);

	}

	@Override
	public void listener() {
		ll_cancel.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		iv_vibrate.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {

		// There is no default case, so clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.ll_cancel:
			finish();
			break;

		case R.id.iv_voice:

			// A tap while isvoice is true shows enterprise_1 and clears the flag, and the next tap
			// shows enterprise_2 and sets it again.
			if (isvoice) {

				iv_voice.setBackgroundResource(R.drawable.enterprise_1);
				isvoice = false;
			} else {
				iv_voice.setBackgroundResource(R.drawable.enterprise_2);
				isvoice = true;
			}

			break;

		case R.id.iv_vibrate:

			// Vibration works the same way but starts false, so the first tap sets enterprise_2.
			if (isvibrate) {

				iv_vibrate.setBackgroundResource(R.drawable.enterprise_1);
				isvibrate = false;
			} else {
				iv_vibrate.setBackgroundResource(R.drawable.enterprise_2);
				isvibrate = true;
			}

			break;

		}

	}
}
