/*
 * Wraps a parsed JSON object and reads the user id and email from it, returning an empty string
 * instead of throwing when a value can't be read.
 */
package com.ralsavia.reader.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data backed by a JSON object
 */
public class UserProfile extends JSONObject {

	public UserProfile(String json) throws JSONException {
		super(json);
	}
	
	private String getUserString(String key) {
		try {
			return this.getString(key);
		} catch (JSONException e) {
			Log.d("Ralsavia", "PPUser.getUserString - exception trying to get the value for key: " + key , e);
		}
		return "";
	}
	
	public String getUserId() {
		return getUserString("userId");
	}
	
	public String getUserEmail () {
		return getUserString("userEmail");
	}
}
