package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * A downloadable file of an issue, e.g. {"type":"page","url":"...","size":1024}; toString gives
 * that JSON back.
 */
public class Asset {

	private final JSONObject json;

	public Asset(JSONObject json) {
		this.json = json;
	}

	public String getUrl() {
		return json.optString("url", null);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
