/*
 * Abstract base for the response parsers. Each subclass implements parseJSON with the Gson
 * instance created here. checkResponse and checkJson inspect raw text with org.json, without
 * building a model.
 */
package com.evdedor.qdd.model.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

		public Gson gson;

		public BaseParser(){
			GsonBuilder builder = new GsonBuilder();
			gson = builder.create();
		}

		class UtilDateDeserializer implements JsonDeserializer<Date> {
			@Override
			public Date deserialize(final JsonElement json, final Type typeOfT,
									final JsonDeserializationContext context) throws JsonParseException {
				return new Date(json.getAsJsonPrimitive().getAsLong());
			}
		}


		public abstract T parseJSON(String json) throws JsonParseException;
		/**
		 * Returns the response value, or null for null input or the value error. A body with no
		 * response key makes getString throw JSONException.
		 */
		public String checkResponse(String json) throws JSONException{
			if (json == null) return null;
			JSONObject jsonObject = new JSONObject(json);
			String response = jsonObject.getString("response");
			if(response ==null || response.equals("error")){
				return null;
			}
			return response;
		}
		/**
		 * The result is false only when state is 0, which includes a missing state because optInt
		 * defaults to 0. Null, empty or any nonzero state gives true. For example, {"state":2}
		 * gives true and {} gives false.
		 */
		public boolean checkJson(String json) throws JSONException{
			boolean flag=true;
			if (json == null || "".equals(json)){ 
				flag= true; 
			} else {
			JSONObject jsonObject=new JSONObject(json);
			int flageCode=jsonObject.optInt("state");  
			if(flageCode!=0){
				flag = true;
			}else{
				flag = false;
			}
			}
			return flag;
		 
		}
}
