package com.daldavel.module;

import java.util.HashMap;

/**
 * Arguments and results of the module calls. JSON numbers arrive as Double.
 */
public class C2SModuleArgument extends HashMap<String, Object> {

	public String getString(String key) {
		Object value = get(key);
		return (value == null) ? null : value.toString();
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		return (value instanceof Boolean) ? (Boolean) value : false;
	}

	public int getInteger(String key) {
		Object value = get(key);
		return (value instanceof Number) ? ((Number) value).intValue() : 0;
	}

	public Object getObject(String key) {
		return get(key);
	}
}
