package com.ice.jni.registry;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: a failure to read the Windows registry, or the registry being absent (off Windows).
 */
public class RegistryException extends RuntimeException {

	public RegistryException(String message) {
		super(message);
	}
}
