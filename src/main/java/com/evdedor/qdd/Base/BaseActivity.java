package com.evdedor.qdd.Base;

import android.app.Activity;
import android.os.Bundle;

import com.custom.view.ViewAdaptation;
import com.evdedor.qdd.R;

/**
 * Root of the app's plain screens. It starts the screen adaptation before any layout is built, as
 * BaseSlidingFragmentActivity does for the sliding screens.
 */
public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕适配：只有第一次调用生效
		ViewAdaptation.InitDisplayMetrics(this, R.string.app_name);
	}

}
