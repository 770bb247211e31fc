/*
 * Maps picture URLs to cache file names and moves whole text files in and out of memory as UTF-8.
 * getFreeDiskSpace reads the storage under ApplicationEx.appSdCardPath, so it answers -1 until
 * ApplicationEx.onCreate has set that path.
 */
package com.evdedor.qdd.Util;

import com.evdedor.qdd.Base.ApplicationEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for the cache under ApplicationEx.appSdCardPath. Text is read and written as
 * UTF-8.
 */
public class FileUtils {

	/**
	 * 由URL得到缓存文件名：整个URL的MD5，所以不同目录下同名的图片不会冲突，也不含非法字符。
	 */
	public static String getFileName(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff turns each signed byte into 0..255, so every byte gives exactly two hex
			// digits and an MD5 name is always 32 characters long.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fallback when MD5 or UTF-8 is unavailable: the decimal hash code, which may start with a
		// minus sign.
		return String.valueOf(url.hashCode());
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	public static String readTextFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only once at the end keeps a multi-byte character intact even when two
			// 1024-byte reads split it.
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	public static void writeTextFile(File file, String str) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(str.getBytes("UTF-8"));
		} finally {
			os.close();
		}
	}

	/**
	 * 缓存目录所在存储的剩余空间，单位KB；目录未知时返回-1。
	 */
	public static long getFreeDiskSpace() {
		if (ApplicationEx.appSdCardPath == null) {
			return -1;
		}
		return new File(ApplicationEx.appSdCardPath).getUsableSpace() / 1024;
	}

}
