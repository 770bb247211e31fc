/*
 * Turns picture URLs, file paths and gallery Uris into bitmaps, and bitmaps into files. getBitmap
 * and loadImageThumbnail decode in two passes. The first pass reads only the size,
 * computeSampleSize turns that size and the wanted pixel count into a power-of-two sample, and the
 * second pass decodes at that sample. download holds the whole HTTP body in memory before either
 * pass starts.
 */
package com.evdedor.qdd.Util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture helpers: download and decode with down-sampling, decode cached files, and write
 * bitmaps to the cache. Failures give null and are logged.
 */
public class PicUtil {

	private static final String TAG = PicUtil.class.getSimpleName();

	/**
	 * 下载图片并按maxPixels（宽×高）缩小采样，例如150*150得到约22500像素的图。
	 */
	public static Bitmap getBitmap(String url, int maxPixels) {
		try {
			byte[] data = download(url);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated. If the bytes are not a picture, the sizes stay negative,
			// computeSampleSize returns 1 and the second decode gives null.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, maxPixels);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			MyLogUtil.LogD(TAG, "下载图片失败:" + url + " " + e);
		} catch (OutOfMemoryError e) {
			MyLogUtil.LogD(TAG, "图片过大:" + url);
		}
		return null;
	}

	public static Bitmap getBitmapByFile(File file) {
		try {
			// Decodes at full size; a missing or unreadable file makes BitmapFactory return null.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			MyLogUtil.LogD(TAG, "图片过大:" + file.getAbsolutePath());
		}
		return null;
	}

	/**
	 * Decodes the picture at path, a picture URL or a file path, sampled down to about reqWidth x
	 * reqHeight.
	 */
	public static Bitmap loadImageThumbnail(String path, int reqWidth, int reqHeight) {
		// Only these two prefixes count as downloads; any other text is taken as a file path.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return getBitmap(path, reqWidth * reqHeight);
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, reqWidth * reqHeight);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			MyLogUtil.LogD(TAG, "图片过大:" + path);
		}
		return null;
	}

	/**
	 * Pictures with transparency (round heads) are kept as PNG, others as JPEG of the given
	 * quality.
	 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			// PNG is lossless and ignores quality; an existing file at filePath is overwritten.
			bitmap.compress(format, quality, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect waits up to 10 s and each read up to 20 s for data; a timeout raises an
		// IOException, which getBitmap logs before returning null.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 2的幂次采样：取最大的n，使(width/n)*(height/n)仍不少于maxPixels，例如1000*1000的图按
	 * 150*150取n=4，得250*250。maxPixels<=0或尺寸未知时不缩小。
	 */
	private static int computeSampleSize(int width, int height, int maxPixels) {
		int sampleSize = 1;
		if (maxPixels <= 0 || width <= 0 || height <= 0) {
			return sampleSize;
		}
		// The cast to long keeps the area from overflowing int for huge pictures. A second
		// example: 4000*3000 against 2073600 stops at 2, since 2000*1500 is still over the budget
		// and 1000*750 is under it.
		while ((long) (width / (sampleSize * 2)) * (height / (sampleSize * 2)) >= maxPixels) {
			sampleSize *= 2;
		}
		return sampleSize;
	}


	/**
	 * 相册选中图片的文件路径。No answer, an empty one or one without the path column gives null.
	 */
	public static String getPicturePath(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri,
				filePathColumn, null, null, null);
		String picturePath = null;
		if (cursor != null) {
			// getColumnIndex gives -1 when the answer lacks the path column, hence the check
			// before reading.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return picturePath;
	}
}
