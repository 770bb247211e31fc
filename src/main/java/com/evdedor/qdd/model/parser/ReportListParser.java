/*
 * Converts JSON text into a ReportList with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.ReportList;

public class ReportListParser extends BaseParser<ReportList>  {
    @Override
    public ReportList parseJSON(String json) throws JsonParseException {

        ReportList reportList;
        if(json ==null){
            reportList = null;
        }else{
            MyLogUtil.LogD("zyf","ReportListParser="+json);
            // Gson matches keys to ReportList fields by name and leaves unmatched fields at their
            // defaults.
            reportList = gson.fromJson(json,ReportList.class);
        }

        return reportList;
    }
}
