/*
 * Parses JSON into a plain Base model.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.Base;

public class BaseDataParse extends BaseParser<Base> {
    @Override
    public Base parseJSON(String json) throws JsonParseException {
        Base base;
        if(json == null)
            base = null;
        else{
        	MyLogUtil.LogD("zyf", "BaseDataParse="+json);
        	// Only fields that Base itself declares are filled. Gson ignores any other keys in the
        	// JSON.
        	base=gson.fromJson(json, Base.class);
        }
        return base;
    }

}
