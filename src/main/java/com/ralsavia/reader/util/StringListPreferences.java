/*
 * The constructor reads a JSON array of strings stored under the list's name. After each add or
 * remove, the whole array is written back, so the stored value follows the list. Only add and
 * remove save; other ArrayList mutators change memory only.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings kept in the shared preferences under a name; add and remove are saved at
 * once.
 */
public class StringListPreferences extends ArrayList<String> {

	private static final String PREFERENCES = "StringListPreferences";

	private final Context context;
	private final String name;

	public StringListPreferences(String name, Context context) {
		this.name = name;
		this.context = context;
		try {
			// A missing key reads as "[]", giving an empty list; a malformed value is logged and
			// keeps whatever entries were read before the error.
			JSONArray array = new JSONArray(preferences(context).getString(name, "[]"));
			for (int i = 0; i < array.length(); i++) {
				// super.add skips the overriding add, so loading does not save.
				super.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean add(String value) {
		boolean added = super.add(value);
		save(context, name, this);
		return added;
	}

	@Override
	public boolean remove(Object value) {
		boolean removed = super.remove(value);
		// Saved even when the value was absent and nothing changed.
		save(context, name, this);
		return removed;
	}

	public static void save(Context context, String name, List<String> values) {
		// apply updates the in-memory preferences at once and writes to disk in the background.
		preferences(context).edit().putString(name, new JSONArray(values).toString()).apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
