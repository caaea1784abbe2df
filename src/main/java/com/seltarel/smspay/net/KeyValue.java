/*
 * Key and value pair that HttpClient joins into its request body. The fields are package-visible
 * and read directly there rather than through the getters.
 */
package com.seltarel.smspay.net;

public final class KeyValue {
	String key = null;
	String value = null;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final String toString() {
		return "KeyValue [mKeyString=" + key + ", mValueString=" + value + "]";
	}

}
