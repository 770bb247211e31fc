package com.evdedor.qdd.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.evdedor.qdd.contans.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the month pickers, and pictures from the server shown through AsynImageLoader:
 * showPhoto and reloadPhoto show round heads, showPlainPhoto the picture as it is.
 */
public class Tools {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 今天，格式yyyy-MM-dd，例如"2025-03-07"。
	 */
	public static String getCurrMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 上个月的同一天，格式同getCurrMonth，例如"2025-01-05"得"2024-12-05"。A day the earlier
	 * month lacks falls on its last day ("2025-03-31" gives "2025-02-28"). An unreadable date is
	 * returned unchanged.
	 */
	public static String submonth(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(date));
			calendar.add(Calendar.MONTH, -1);
			return sdf.format(calendar.getTime());
		} catch (ParseException e) {
			MyLogUtil.LogD("Tools", "日期格式错误:" + date);
		}
		return date;
	}

	/**
	 * 显示圆形头像：内存、SD卡缓存或下载。Until the picture arrives, and when it cannot be had,
	 * the view shows defaultRes.
	 */
	public static void showPhoto(ImageView imageView, String url, int defaultRes) {
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defaultRes);
			return;
		}
		imageView.setTag(url);
		Bitmap bitmap = AsynImageLoader.getInstance().loadImageAsyn(url,
				getRoundCallback(imageView, defaultRes));
		if (bitmap != null) {
			imageView.setImageBitmap(toRoundBitmap(bitmap));
		} else {
			imageView.setImageResource(defaultRes);
		}
	}

	/**
	 * 显示原图（如发票缩略图），不裁圆。
	 */
	public static void showPlainPhoto(ImageView imageView, String url, int defaultRes) {
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defaultRes);
			return;
		}
		AsynImageLoader.getInstance().showImageAsyn(imageView, url, defaultRes);
	}

	/**
	 * 重新下载并显示圆形头像（上传新头像之后）：缓存中的旧图不用，the view keeps its current
	 * picture until the new one arrives.
	 */
	public static void reloadPhoto(ImageView imageView, String url, int defaultRes) {
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defaultRes);
			return;
		}
		imageView.setTag(url);
		AsynImageLoader.getInstance().loadImageAsyn(url,
				getRoundCallback(imageView, defaultRes), Constants.CACHE_TYPE_TEMP, true);
	}

	/**
	 * 裁成圆形：取中间的正方形，圆外透明。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * The view may have been reused for another url meanwhile (list rows): only the picture it
	 * still waits for is shown.
	 */
	private static AsynImageLoader.ImageCallback getRoundCallback(final ImageView imageView,
			final int defaultRes) {
		return new AsynImageLoader.ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				if (!path.equals(imageView.getTag())) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(toRoundBitmap(bitmap));
				} else {
					imageView.setImageResource(defaultRes);
				}
			}
		};
	}

}
