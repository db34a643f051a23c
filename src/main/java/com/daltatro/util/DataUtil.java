/*
 * Turns a device reply string into a key/value map that keeps the order of the reply.
 */
package com.daltatro.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DataUtil {

	/** Parses a device reply "key=value;key=value;", keeping its order. */
	public static HashMap<String, String> formatData(String data) {
		if (data == null)
			return null;
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		for (String item : data.split(";")) {
			// Splits at the first '=', so a value may itself hold '='. Items with no '=' are
			// skipped, and a repeated key keeps its last value.
			int i = item.indexOf('=');
			if (i >= 0)
				map.put(item.substring(0, i), item.substring(i + 1));
		}
		return map;
	}
}
