/*
 * Compresses a bitmap in memory and returns the bytes as one-line Base64 text.
 */
package com.evdedor.qdd.Util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a picture into the Base64 text the server takes for UserPhoto, BillPic and InvoicePic.
 */
public class ReadImgToBinary {

	private static final int JPEG_QUALITY = 80;

	/**
	 * 图片转Base64（不换行）。上传的是bitmap（如已裁成圆形的头像），path只用于日志。
	 * imgType为"png"时压缩成PNG，其他非空值压缩成JPEG；为空时有透明部分的图用PNG，其余用JPEG。
	 */
	public static String imgToBase64(String path, Bitmap bitmap, String imgType) {
		Bitmap.CompressFormat format;
		if (imgType == null || imgType.length() == 0) {
			format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		} else if ("png".equalsIgnoreCase(imgType)) {
			format = Bitmap.CompressFormat.PNG;
		} else {
			format = Bitmap.CompressFormat.JPEG;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 only matters for JPEG, since PNG ignores it. imgType "jpg", or any other
		// non-empty text besides "png", gives a JPEG at 80.
		bitmap.compress(format, JPEG_QUALITY, out);
		byte[] data = out.toByteArray();
		MyLogUtil.LogD("ReadImgToBinary", path + " 压缩后" + data.length + "字节");
		// NO_WRAP leaves out line breaks, so the text goes out as one single value.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

}
