/*
 * Wraps one shared Gson instance so that every parse and serialization first passes
 * JsonTypeChecker, which throws on a rejected type before any JSON is touched. Parse failures are
 * caught, printed and passed to reportJsonError. When the pref_show_json_toast preference is on,
 * that method extracts the expected token, the actual token and the error column from the
 * exception text and hands them to the static errorListener.
 */
package com.obdeno.common.util;

import android.preference.PreferenceManager;

import com.obdeno.common.BaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReflectionJson {
	
	public static class JsonErrorInfo{
		public String message = "";
		public int position;
		public String expected;
		public String actual;
		public String key;
	}
	
	public interface JsonErrorListener{
		void onJsonError( JsonErrorInfo info );
	}
	
	private static final com.google.gson.Gson gson = new com.google.gson.Gson();
	private static final com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
	private static JsonErrorListener errorListener;

	public static void reportJsonError( String json, Exception e ){
		if(PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getBoolean("pref_show_json_toast", false)) {
			String msg = e.getMessage();
			String regex = "java.lang.IllegalStateException: Expected (a )*(\\w+) but was (\\w+)(?: at line (\\d+) column (\\d+))*";

			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher( msg );

			JsonErrorInfo info = new JsonErrorInfo();
			info.message = msg;

			if(matcher.find()){
				String[] groups = new String[matcher.groupCount()];
				for(int i = 0; i < matcher.groupCount(); i++) {
					groups[i] = matcher.group(i + 1);
				}
				info.expected = groups[1];
				info.actual = groups[2];

				// The pattern always has five groups, so this branch always runs; when the
				// line-and-column part is absent, groups[4] is null and parseInt throws into the
				// catch below.
				if(matcher.groupCount() > 4){
					try {
						info.position = Integer.parseInt(groups[4]);

						String jsonBeforeError = json.substring(0, info.position);
						Pattern p2 = Pattern.compile("\"(\\w+)\":");

						Matcher m2 = p2.matcher(jsonBeforeError);

						// The last quoted key followed by a colon before the error column wins, so
						// {"id":1,"name":{ reports name.
						while (m2.find()) {
							info.key = m2.group(m2.groupCount());
						}

					}catch(Exception e1){
						e1.printStackTrace();
					}
				}

			}



			if( errorListener != null ){
				errorListener.onJsonError( info );
			}
		}
	}

	public static <T extends JsonInterface> T fromJson(String json, Class<T> classOfT){
		JsonTypeChecker.checkType(classOfT);
		T result = null;
		try {
			result =  gson.fromJson(json, classOfT);
		}catch(Exception e){
			reportJsonError( json, e );
			e.printStackTrace();
		}

		// Null when Gson threw.
		return result;
	}

	public static com.google.gson.JsonArray parseJsonArray(String json) {
		com.google.gson.JsonArray array = null;
		try {
			// getAsJsonArray throws for a non-array root, so both invalid JSON and an object root
			// yield null.
			array = jsonParser.parse(json).getAsJsonArray();
		}catch( Exception e ){
			e.printStackTrace();
		}
		return array;
	}

	public static String toJson(Object src, Type typeOfSrc){
		JsonTypeChecker.checkType( typeOfSrc );
		String json = null;
		try {
			// typeOfSrc is used only for the check; Gson serializes using the runtime class of
			// src.
			json = gson.toJson(src);
		}catch( Exception e){
			e.printStackTrace();
		}
		return json;
	}

	public static <T extends JsonInterface> List<T> fromJsonList(String json, Class<T> classOfT){
		JsonTypeChecker.checkType(classOfT);
		List<T> resultList = new ArrayList<>();
		com.google.gson.JsonArray array = parseJsonArray( json );
		if( array != null ){
			try {
				// An exception stops the loop, so the list keeps only the items parsed before the
				// bad element; invalid JSON yields an empty list.
				for (com.google.gson.JsonElement element : array) {
					T item = gson.fromJson(element, classOfT);
					resultList.add(item);
				}
			}catch(Exception e) {
				reportJsonError( json, e );
				e.printStackTrace();
			}
		}
		return resultList;
	}

	public static <T extends JsonInterface> List<T> fromJsonList(String json, Type typeOfT){
		JsonTypeChecker.checkType(typeOfT);
		List<T> resultList = new ArrayList<>();
		com.google.gson.JsonArray array = parseJsonArray( json );
		if( array != null ){
			try {
				for (com.google.gson.JsonElement element : array) {
					T item = gson.fromJson(element, typeOfT);
					resultList.add(item);
				}
			} catch( Exception e) {
				reportJsonError( json, e );
				e.printStackTrace();
			}
		}
		return resultList;
	}
}
