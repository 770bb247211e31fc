/*
 * Shows a swipeable guide with one page per entry of the guide_pic_list resource array, and one
 * page indicator image per page kept in step with the selected page. logicDispose builds the pages
 * and indicators and uses guideViewPager, so initView must run before it. The guide preference
 * read into guideFlag decides how the guide is left. When it is true, only the finish button on
 * the last page leaves, opening LoginActivity, and the back key is swallowed. When it is false,
 * the button is hidden and either back or a left swipe on the last page closes the guide.
 */
package com.evdedor.qdd.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.adapter.GuideViewPagerAdapter;
import com.evdedor.qdd.contans.Constants;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends DefaultActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        View.OnTouchListener {

    private ViewPager guideViewPager;
    private List<View> viewList = new ArrayList<>();
    private TypedArray pics;
    private Button finishGuide;
    private LinearLayout focus_group;
    private ImageView[] focusImageViews;
    private int currentIndex;
    private int lastX = 0;
    /**
     * Defaults to true when the guide key is missing from the preferences file.
     */
    private boolean guideFlag;

    @Override
    public void logicDispose() {
        guideFlag = SPUtils.getBooleanPreference(context,
                Constants.SP_FILE_NAME, "guide", true);
        pics = getResources().obtainTypedArray(R.array.guide_pic_list);
        // Indicator i belongs to page i, so both are sized from the same array length.
        focusImageViews = new ImageView[pics.length()];
        for (int i = 0; i < pics.length(); i++) {

            View myView = LayoutInflater.from(this).inflate(R.layout.guide_item, null);
            ImageView view = (ImageView) myView.findViewById(R.id.iv_guide);
            view.setImageResource(pics.getResourceId(i, 0));
            // Only the last page's layout has its finish button looked up and, when guideFlag is
            // true, wired to onClick.
            if (i == pics.length() - 1) {
                finishGuide = (Button) myView.findViewById(R.id.finishGuide);
                if (!guideFlag) {
                    finishGuide.setVisibility(View.GONE);
                } else {
                    finishGuide.setVisibility(View.VISIBLE);
                    finishGuide.setOnClickListener(this);
                }
            }
            viewList.add(myView);

            ImageView focusImageView = new ImageView(this);
            focusImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            focusImageViews[i] = focusImageView;
            focusImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Page 0 is shown first, so its indicator starts selected.
            if (i == 0) {
                focusImageViews[i].setImageResource(R.drawable.lob_page_slected);
            } else {
                focusImageViews[i].setImageResource(R.drawable.lob_page_cancel);
            }
        }
        guideViewPager.setAdapter(new GuideViewPagerAdapter(context, viewList));

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.guide);
    }

    @Override
    public void initView() {
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);

    }

    @Override
    public void listener() {
        guideViewPager.setOnPageChangeListener(this);
        guideViewPager.setOnTouchListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrent(arg0);
        for (int i = 0; i < pics.length(); i++) {
            // Marks the new page selected and resets every other indicator; with 3 pages and arg0
            // = 1, indicator 1 is selected and indicators 0 and 2 are cancelled.
            focusImageViews[arg0].setImageResource(R.drawable.lob_page_slected);
            if (arg0 != i) {
                focusImageViews[i].setImageResource(R.drawable
                        .lob_page_cancel);
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // swiping left past the last page closes the guide
                if (lastX - event.getX() > 100.0f
                        && currentIndex == viewList.size() - 1
                        && (!guideFlag)) {
                    finish();
                }
        }
        // Returning false leaves the event to the ViewPager, so paging still works.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finishGuide:
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Stores "none" under the guide key in the "sp" preferences before closing.
                SPUtils.setStringPreferences(context, "sp", "guide", "none");
                finish();
                break;
        }
    }

    public void jumpActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void setCurrent(int positon) {
        // Ignores positions outside 0 to pics.length() - 1 and repeats of the current page; with 3
        // pages, position 3 leaves currentIndex unchanged.
        if (positon < 0 || positon > pics.length() - 1
                || currentIndex == positon) {
            return;
        }
        currentIndex = positon;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With guideFlag true the key never reaches the default handler, so back does not close
        // the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK && (!guideFlag)) {

            return super.onKeyDown(keyCode, event);

        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the TypedArray; pics must not be read after this.
        pics.recycle();
    }
}
