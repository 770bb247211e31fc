/*
 * Converts JSON into an EnterpriseGroupList. Gson uses the generic type of the groupuserlist field
 * to build each EnterpriseGroup element.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.EnterpriseGroupList;

public class EnterpriseGroupListParser extends BaseParser<EnterpriseGroupList> {
    @Override
    public EnterpriseGroupList parseJSON(String json) throws JsonParseException {

        EnterpriseGroupList enterpriseGroupList;
        if (json == null) {
            enterpriseGroupList = null;
        } else {
            MyLogUtil.LogD("zyf", "EnterpriseGroupListParser=" + json);
            // Keys missing from the text leave defaults, so a result can be non-null yet have a
            // null member list.
            enterpriseGroupList = gson.fromJson(json, EnterpriseGroupList.class);
        }
        return enterpriseGroupList;
    }
}
