/*
 * Adds nothing to GroupListAdapter: same row layout and binding, each row showing a QddGroup's
 * groupname.
 */
package com.evdedor.qdd.adapter;

import android.content.Context;

import com.evdedor.qdd.model.QddGroup;

import java.util.List;

/**
 * 我的企业下拉选择列表：与 GroupListAdapter 相同，每行显示企业名称。
 */
public class MyEnterpriseGroupAdapter extends GroupListAdapter {

	public MyEnterpriseGroupAdapter(Context context, List<QddGroup> list) {
		super(context, list);
	}
}
