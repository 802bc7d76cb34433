package com.ice.jni.registry;

import com.sun.jna.platform.win32.WinReg;

/**
 * STAND-IN for the JNIRegistry library (com.ice.jni.registry: registry.jar and its Windows DLL), which no package registry serves: the root keys of the Windows registry.
 */
public class Registry {

	public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey(WinReg.HKEY_CLASSES_ROOT, "");

	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(WinReg.HKEY_LOCAL_MACHINE, "");
}
