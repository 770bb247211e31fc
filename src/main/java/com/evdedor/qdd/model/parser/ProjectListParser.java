/*
 * Converts JSON text into a ProjectList with the inherited Gson instance.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.ProjectList;

public class ProjectListParser extends BaseParser<ProjectList> {
    @Override
    public ProjectList parseJSON(String json) throws JsonParseException {

        ProjectList projectList;
        // Null input gives null without logging. Non-null text is logged, then parsed. Malformed
        // text throws a JsonParseException subtype.
        if(json ==null){
            projectList = null;
        }else{
            MyLogUtil.LogD("lth","ProjectListParser="+json);
            projectList = gson.fromJson(json,ProjectList.class);
        }

        return projectList;
    }
}
