/*
 * Converts JSON text into an InvoiceList holding Invoice entries.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.InvoiceList;

public class InvoiceListParser extends BaseParser<InvoiceList> {
    @Override
    public InvoiceList parseJSON(String json) throws JsonParseException {

        InvoiceList invoiceList;
        // Null input returns null and skips both logging and parsing. Other input is logged, then
        // parsed.
        if(json ==null){
            invoiceList = null;
        }else{
            MyLogUtil.LogD("lth","InvoiceListParser="+json);
            invoiceList = gson.fromJson(json,InvoiceList.class);
        }

        return invoiceList;
    }
}
