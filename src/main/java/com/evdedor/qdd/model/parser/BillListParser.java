/*
 * Converts JSON text into a BillList through the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.BillList;

public class BillListParser extends  BaseParser<BillList>{
	@Override
	public BillList parseJSON(String json) throws JsonParseException {
		
		BillList billList ;
		// Null input gives null. Otherwise the raw text is logged and then parsed.
		if(json == null)
			billList = null;
		else{
			MyLogUtil.LogD("zyf", "BillListParser="+json);
			billList = gson.fromJson(json, BillList.class);
		}
		return billList;
	}

}
