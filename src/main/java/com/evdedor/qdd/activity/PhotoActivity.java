/*
 * Full-screen picture viewer. initView reads the Uri, logicDispose picks how to show it, and a tap
 * on the single ImageView finishes the screen. Server pictures are fetched on a ThreadPoolManager
 * thread and handed back through runOnUiThread, because views may only be changed on the UI
 * thread.
 */
package com.evdedor.qdd.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.PicUtil;
import com.evdedor.qdd.Util.ThreadPoolManager;
import com.evdedor.qdd.Util.Utils;

/**
 * Shows one picture full screen: the Uri extra "photo" (a bill or invoice URL). A picture on the
 * server is downloaded at screen size; a local Uri is shown as it is. A tap or Back closes it.
 */
public class PhotoActivity extends DefaultActivity implements View.OnClickListener {

	private ImageView iv_photo;
	private Uri photo;

	@Override
	public void setupViewLayout() {
		iv_photo = new ImageView(this);
		iv_photo.setBackgroundColor(Color.BLACK);
		iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(iv_photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initView() {
		photo = getIntent().getParcelableExtra("photo");
		MyLogUtil.LogD("PhotoActivity", "查看图片:" + photo);
	}

	@Override
	public void listener() {
		iv_photo.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// photo is set in initView, so the intent must carry the "photo" extra before this runs.
		String scheme = photo.getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			final String url = photo.toString();
			// The budget is the product of dm's widthPixels and heightPixels, e.g. 1080*1920 =
			// 2073600. A 4000*3000 picture then decodes at sample 2, as 2000*1500.
			final int maxPixels = dm.widthPixels * dm.heightPixels;
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = PicUtil.getBitmap(url, maxPixels);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The download may finish after the screen has closed; in that case
							// nothing is shown.
							if (isFinishing()) {
								return;
							}
							if (bitmap != null) {
								iv_photo.setImageBitmap(bitmap);
							} else {
								Utils.showToast(PhotoActivity.this, "图片加载失败", false);
							}
						}
					});
				}
			});
		} else {
			// A local Uri goes to the view unchanged, without the down-sampling.
			iv_photo.setImageURI(photo);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
