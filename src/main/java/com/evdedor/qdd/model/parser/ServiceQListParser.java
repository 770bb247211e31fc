/*
 * Converts JSON text into a ServiceQList with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.ServiceQList;

public class ServiceQListParser extends  BaseParser<ServiceQList>{
	@Override
	public ServiceQList parseJSON(String json) throws JsonParseException {
		
		ServiceQList serviceQList ;
		// A null body returns null, so a null result may mean either no input or a JSON null.
		if(json == null)
			serviceQList = null;
		else{
			MyLogUtil.LogD("zyf", "ServiceQListParser="+json);
			serviceQList = gson.fromJson(json, ServiceQList.class);
		}
		return serviceQList;
	}

}
