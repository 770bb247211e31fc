/*
 * Static fields shared app-wide: a result list, plus target activity and type strings.
 */
package com.evdedor.qdd.Base;

import java.util.ArrayList;

public class DataManager {
	public static ArrayList<String> resultList = null;//通用activity的返回结果。
	public static String TargetActivity = "";
	public static String TargetType = "";
}
