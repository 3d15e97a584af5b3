/*
 * Wraps one SharedPreferences file in a process-wide singleton with typed getters and setters.
 * init must run before any other call, because every accessor dereferences prefs or editor. Each
 * setter writes through one shared editor and applies at once. put and get choose the typed method
 * from the runtime class of the value or default.
 */
package com.obdeno.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static final PrefsHelper instance = new PrefsHelper();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private PrefsHelper() {
		// singleton
	}

	public static PrefsHelper getInstance() {
		return instance;
	}

	@SuppressLint("CommitPrefEdits")
	public void init(Context context, String prefsFilename) {
		// Only the first init takes effect; later calls, even with a different file name, keep the
		// first file.
		if (prefs == null) {

			prefs = context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE);

			editor = prefs.edit();
		}
	}

	public static void applyEdit(SharedPreferences.Editor editor){
		// apply updates the in-memory values at once and writes to disk asynchronously.
		editor.apply();
	}

	public Boolean getBoolean(String key, Boolean dftValue) {
		return prefs.getBoolean(key, dftValue);
	}

	public Float getFloat(String key, float dftValue) {
		return prefs.getFloat(key, dftValue);
	}

	public Integer getInteger(String key, Integer dftValue) {
		return prefs.getInt(key, dftValue);
	}

	public Long getLong(String key, long dftValue) {
		return prefs.getLong(key, dftValue);
	}

	public String getString(String key, String dftValue) {
		return prefs.getString(key, dftValue);
	}

	public void remove(String key) {
		editor.remove(key);
		applyEdit( editor );
	}

	public void setBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		applyEdit( editor );
	}

	public void setFloat(String key, float value) {
		editor.putFloat(key, value);
		applyEdit( editor );
	}

	public void setInteger(String key, Integer value) {
		editor.putInt(key, value);
		applyEdit( editor );
	}

	public void setLong(String key, long value) {
		editor.putLong(key, value);
		applyEdit( editor );
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
		applyEdit( editor );
	}

	/** Stores value under key with the setter of its type (Integer, Long, Float, Boolean, String). */
	public void put(String key, Object value) {
		if (value instanceof Integer) {
			setInteger(key, (Integer) value);
		} else if (value instanceof Long) {
			setLong(key, (Long) value);
		} else if (value instanceof Float) {
			setFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			setBoolean(key, (Boolean) value);
		} else {
			// Any other type, such as a Double 1.5, is stored as the string "1.5"; null goes to
			// putString as null, which SharedPreferences treats as removing the key.
			setString(key, value == null ? null : value.toString());
		}
	}

	/** Reads key with the getter of dftValue's type. */
	public Object get(String key, Object dftValue) {
		if (dftValue instanceof Integer) {
			return getInteger(key, (Integer) dftValue);
		} else if (dftValue instanceof Long) {
			return getLong(key, (Long) dftValue);
		} else if (dftValue instanceof Float) {
			return getFloat(key, (Float) dftValue);
		} else if (dftValue instanceof Boolean) {
			return getBoolean(key, (Boolean) dftValue);
		}
		// A null default reads a string with a null fallback; a default of any other unhandled
		// type fails the String cast with ClassCastException.
		return getString(key, (String) dftValue);
	}
}
