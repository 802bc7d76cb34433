package com.ice.jni.registry;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: a string value read from the registry.
 */
public class RegStringValue {
	private final String data;

	RegStringValue(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
