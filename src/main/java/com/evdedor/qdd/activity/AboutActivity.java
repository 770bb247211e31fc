/*
 * Shows an about screen with the app's version label and a control that closes it. The base
 * class's setup hooks are filled in here to set the layout, bind the views and attach the click
 * listener.
 */
package com.evdedor.qdd.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.ApplicationEx;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;

public class AboutActivity extends DefaultActivity implements View.OnClickListener{
    private LinearLayout ll_cancel;
    private TextView tv_code;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        ll_cancel = (LinearLayout)findViewById(R.id.ll_cancel);
        tv_code = (TextView)findViewById(R.id.tv_code);
        // The label is "for Android " followed by ApplicationEx.mVersionName, read at this moment.
        tv_code.setText("for Android " + ApplicationEx.mVersionName);
    }

    @Override
    public void listener() {
        ll_cancel.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_cancel:
                finish();
                break;
        }
    }
}
