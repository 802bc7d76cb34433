package com.ice.jni.registry;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: a registry value that does not exist.
 */
public class NoSuchValueException extends RegistryException {

	public NoSuchValueException(String message) {
		super(message);
	}
}
