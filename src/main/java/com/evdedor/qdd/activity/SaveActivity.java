/*
 * Shows the stored nickname and offers a link to the password reset screen. logicDispose reads the
 * nickname from the "userinfo" preferences and registers the screen with the shared
 * ActivityManager. Cancel closes the screen, and the reset row opens ReSetpwdActivity without
 * closing this one.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;

public class SaveActivity extends DefaultActivity implements View.OnClickListener {
    private LinearLayout ll_cancel;
    private RelativeLayout rl_reserpwd;
    private TextView tv_num;
    private String nickname;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_save);
    }

    @Override
    public void initView() {
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        rl_reserpwd = (RelativeLayout) findViewById(R.id.rl_reserpwd);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    public void listener() {
        ll_cancel.setOnClickListener(this);
        rl_reserpwd.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        // Falls back to an empty label when no nickname was saved; ResetUserActivity writes this
        // key after a successful update.
        nickname = SPUtils.getStringPreference(context, "userinfo", "nickname", "");
        tv_num.setText(nickname);
        // Registers this screen with the shared ActivityManager stack.
        ActivityManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.rl_reserpwd:
                // This screen stays open underneath, so returning from the reset screen lands back
                // here.
                Intent intent = new Intent(this, ReSetpwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
