package com.ice.jni.registry;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: a registry key that does not exist.
 */
public class NoSuchKeyException extends RegistryException {

	public NoSuchKeyException(String message) {
		super(message);
	}
}
