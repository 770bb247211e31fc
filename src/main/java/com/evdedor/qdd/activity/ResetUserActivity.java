/*
 * Lets the signed-in user edit their nickname, email and gender and send them to the server. The
 * old values arrive as intent extras and fill the form in logicDispose, which relies on the views
 * found in initView. The gender field is shared by the two tap targets and updateUserInfo: taps
 * flip it and the request reads it. onClick checks the nickname, then the email format, before
 * updateUserInfo posts the form. Only a successful reply stores the new email and nickname and
 * closes the screen.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.parser.BaseDataParse;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetUserActivity extends DefaultActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private EditText et_name,et_mail;
    private TextView tv_success;
    // 0 = male, 1 = female
    private int gender = 0;
    private LinearLayout ly_boy,ly_girl;
    private ImageView iv_boy,iv_girl;
    /**
     * Read from the "userinfo" preferences in logicDispose and sent with every update request.
     */
    private String userid,usercode;
    /**
     * Values passed in by the caller, used only to prefill the form.
     */
    private String oldemail,oldnickname,oldgender;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_resetuser);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ly_boy = (LinearLayout) findViewById(R.id.ly_boy);
        ly_girl = (LinearLayout) findViewById(R.id.ly_girl);
        iv_boy = (ImageView) findViewById(R.id.iv_boy);
        iv_girl = (ImageView) findViewById(R.id.iv_girl);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_success = (TextView) findViewById(R.id.tv_success);
    }

    @Override
    public void listener() {
        ll_back.setOnClickListener(this);
        ly_boy.setOnClickListener(this);
        ly_girl.setOnClickListener(this);
        tv_success.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");
        usercode = SPUtils.getStringPreference(context, "userinfo", "usercode", "");
        Intent intent = getIntent();
        oldemail = intent.getStringExtra("email");
        oldgender = intent.getStringExtra("gender");
        oldnickname = intent.getStringExtra("nickname");
        et_name.setText(oldnickname);
        et_mail.setText(oldemail);
        MyLogUtil.LogD("zyf",oldgender);
        // Any value other than this label selects the second box and sets gender to 1, including
        // null when the "gender" extra is missing.
        if ("男".equals(oldgender)) {
            gender = 0;
            iv_boy.setBackgroundResource(R.drawable.checkbox_click);
            iv_girl.setBackgroundResource(R.drawable.checkbox_normal);
        } else {
            gender = 1;
            iv_boy.setBackgroundResource(R.drawable.checkbox_normal);
            iv_girl.setBackgroundResource(R.drawable.checkbox_click);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ly_boy:
                // Tapping the box that is already selected changes nothing, so the two boxes
                // always show the value held in gender.
                if (gender != 0) {
                    gender = 0;
                    iv_boy.setBackgroundResource(R.drawable.checkbox_click);
                    iv_girl.setBackgroundResource(R.drawable.checkbox_normal);
                }
                break;
            case R.id.ly_girl:
                if (gender != 1) {
                    gender = 1;
                    iv_boy.setBackgroundResource(R.drawable.checkbox_normal);
                    iv_girl.setBackgroundResource(R.drawable.checkbox_click);
                }
                break;
            case R.id.tv_success:
                String nickname = et_name.getText().toString().trim();
                String email = et_mail.getText().toString().trim();
                // The nickname is checked before the email, so only one prompt shows at a time; an
                // empty nickname stops the submit even if the email is invalid.
                if (nickname == null || "".equals(nickname)) {
                    Utils.showToast(this, "请输入您的姓名或昵称", false);
                } else {
                    if (email == null || "".equals(email)) {
                        Utils.showToast(this, "请输入您的邮箱地址", false);
                    } else if (isEmail(email)) {
                        updateUserInfo(nickname,email);
                    } else {
                        Utils.showToast(this, "输入的邮箱格式不正确，请重新输入", false);
                        // A malformed email is cleared so the user has to retype it; the nickname
                        // they entered stays.
                        et_mail.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form from the two checked strings, the stored user id and code, and the gender
     * label, then posts it through buildData.
     */
    private void updateUserInfo(final String nickname, final String email) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("UserID", userid);
        treeMap.put("Nickname", nickname);
        String Gender;
        // Turns the 0/1 flag back into the same label that logicDispose compares against, so a
        // round trip keeps the selection.
        if (gender == 0) {
            Gender = "男";
        } else { Gender = "女"; }
        treeMap.put("Gender", Gender);
        treeMap.put("usercode", usercode);
        treeMap.put("Email", email);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.UPDATEUSERINFO_DO;
        // Set to true here, while the search screens set it to false for their requests.
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base data, boolean success) throws Exception {
                if (success) {
                    // Only email and nickname are written back to "userinfo"; the gender is not
                    // stored locally. SaveActivity reads the nickname from this key.
                    SPUtils.setStringPreferences(context, "userinfo", "email", email);
                    SPUtils.setStringPreferences(context, "userinfo", "nickname", nickname);
                    finish();
                } else {
                    // On failure the server message is shown and the screen stays open with the
                    // edits kept.
                    Utils.showToast(ResetUserActivity.this, data.getMsg(), false);
                }
            }
        });
    }

    /**
     * Matches the whole string against one pattern; the pattern is compiled again on every call.
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

}
