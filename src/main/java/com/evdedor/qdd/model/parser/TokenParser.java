/*
 * Converts JSON text into a Token model carrying userid and token.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.JsonParseException;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.model.Token;

public class TokenParser extends BaseParser<Token>{

    @Override
    public Token parseJSON(String json) throws JsonParseException {

        Token token;
        if(json ==null){
            token = null;
        }else{
            MyLogUtil.LogD("lth","TokenParser="+json);
            // Gson fills Token's package-private fields reflectively, since Token declares no
            // setters.
            token = gson.fromJson(json,Token.class);
        }

        return token;

    }
}
