/*
 * Behaves exactly as VerifyListAdapter with the caller's list and shared selection map; its only
 * member is a constructor that passes all three through.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;

import com.evdedor.qdd.model.VerifyType;

import java.util.List;
import java.util.Map;

/**
 * 群成员角色列表：与 VerifyListAdapter 相同，每行显示角色名称，map 中为 true 的位置显示为选中。
 */
public class TypeAdapter extends VerifyListAdapter {

	public TypeAdapter(Context context, List<VerifyType.Verify> list, Map<Integer, Boolean> map) {
		super(context, list, map);
	}
}
