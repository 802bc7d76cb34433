package com.ice.jni.registry;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: a registry key, read through JNA's Advapi32Util. Off Windows every read throws
 * RegistryException.
 */
public class RegistryKey {
	private final WinReg.HKEY root;
	private final String path;

	RegistryKey(WinReg.HKEY root, String path) {
		this.root = root;
		this.path = path;
	}

	/**
	 * @param access
	 *            the access wanted (read only here)
	 */
	public RegistryKey openSubKey(String name, int access) throws RegistryException {
		checkAvailable();
		String subPath = path.isEmpty() ? name : path + "\\" + name;
		if (!Advapi32Util.registryKeyExists(root, subPath)) {
			throw new NoSuchKeyException(subPath);
		}
		return new RegistryKey(root, subPath);
	}

	public String getStringValue(String name) throws RegistryException {
		checkAvailable();
		if (!Advapi32Util.registryValueExists(root, path, name)) {
			throw new NoSuchValueException(path + "\\" + name);
		}
		return Advapi32Util.registryGetStringValue(root, path, name);
	}

	public String getDefaultValue() throws RegistryException {
		return getStringValue("");
	}

	public RegStringValue getValue(String name) throws RegistryException {
		return new RegStringValue(getStringValue(name));
	}

	public Enumeration keyElements() throws RegistryException {
		checkAvailable();
		return Collections.enumeration(Arrays.asList(Advapi32Util.registryGetKeys(root, path)));
	}

	private static void checkAvailable() throws RegistryException {
		if (!Platform.isWindows()) {
			throw new RegistryException("The Windows registry is only available on Windows");
		}
	}
}
