/*
 * Shows short or long toast messages through one shared Toast, and turns a password into a hex
 * SHA-256 digest.
 */
package com.evdedor.qdd.Util;

import android.content.Context;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Created on the first showToast call with that call's context and reused afterwards, so a new
	 * message replaces the shown text instead of queueing another toast.
	 */
	private static Toast toast;
	
	public interface OnAlertSelectId{
        public void onClick(int whichButton);
    }
	
	public static void showToast(Context ctx,String msg,boolean isLong) {
		int duration = Toast.LENGTH_SHORT;
		if (isLong) {
			duration = Toast.LENGTH_LONG;
		}
		if (toast == null) {
			toast = Toast.makeText(ctx, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}
	
	public static void showToast(Context ctx,int resId) {
		showToast(ctx, resId, false);
	}
	public static void showToast(Context ctx,String msg) {
		showToast(ctx, msg, false);
	}

	public static void showToast(Context ctx, int resId, boolean isLong) {
		int duration = Toast.LENGTH_SHORT;
		if (isLong) {
			duration = Toast.LENGTH_LONG;
		}
		if (toast == null) {
			toast = Toast.makeText(ctx, ctx.getString(resId), duration);
		} else {
			toast.setText(ctx.getString(resId));
			toast.setDuration(duration);
		}
		toast.show();
	}

	/**
	 * The SHA-256 digest of a password, in hex. This is what is kept on the device to check the
	 * password against, never the password itself.
	 */
	public static String passwordDigest(String password) {
		try {
			// A null password throws NullPointerException here.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x formats each byte as two lowercase hex digits, negative bytes included (-1
				// gives "ff"), so the 32-byte digest always becomes 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so callers need not handle the checked exception.
			throw new IllegalStateException(e);
		}
	}
}
