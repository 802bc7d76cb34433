/*
 * Reads an installed product's settings from the Windows registry under HKEY_LOCAL_MACHINE and
 * exposes them as one lazily created shared object. isInstalled checks whether the product key
 * exists for the detected architecture. getInstance calls isInstalled and then builds the shared
 * object once through fromRegistryKey. registryPath supplies the key path for both. Each setting
 * is read on its own, so a missing or unreadable value is logged and leaves its field null instead
 * of failing the whole load.
 */
package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.module.util.OsUtil;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class InstallationRegistry {

	private static final Logger LOG = Logger.getLogger(InstallationRegistry.class);

	/**
	 * Shared instance of the class representing the registry values
	 */
	private static InstallationRegistry instance = null;
	
	/**
	 * Stays null when the value is missing or is not a decimal integer.
	 */
	private Integer installerLanguage;
	private File installPath;
	private File sampleModelsPath;
	private String startMenuGroup;
	/**
	 * Filled only by fromRegistryKey, with each component whose value under the Components subkey
	 * is exactly "1".
	 */
	private final Set<InstallComponent> components = new HashSet<InstallComponent>();

	/**
	 * Checks if the system has SimMerge installed, by checking for the registry
	 * entries existing
	 */
	public static boolean isInstalled() {
		if (!OsUtil.isWindows()) {
			// no registry available
			return false;
		}
		try {
			// Opening succeeds only when the key exists, so success alone means installed; the
			// opened key itself is not used.
			Registry.HKEY_LOCAL_MACHINE.openSubKey(registryPath(Architecture.detect()), 1);
			return true;
		} catch (NoSuchKeyException e) {
			LOG.warn("Unable to query registry settings: product registry key does not exist");
		} catch (RegistryException e) {
			LOG.warn("Unable to query registry settings", e);
		}
		
		return false;
	}

	public static InstallationRegistry getInstance() {
		// Runs on every call, even once the shared object exists, so a later call still throws if
		// the key can no longer be opened.
		if(!isInstalled())
			throw new UnsupportedOperationException("System does not have registry settings");
		
		if (instance == null) {
			try {

				// The X86 and AMD64 branches differ only in the architecture passed to
				// registryPath; any other detected architecture is rejected.
				switch (Architecture.detect()) {
				case X86:
					instance = fromRegistryKey(
							Registry.HKEY_LOCAL_MACHINE.openSubKey(registryPath(Architecture.X86), 1));
					break;
				case AMD64:
					instance = fromRegistryKey(
							Registry.HKEY_LOCAL_MACHINE.openSubKey(registryPath(Architecture.AMD64), 1));
					break;
				default:
					throw new UnsupportedOperationException("unknown system architecture type");
				}
			} catch (RegistryException e) {
				throw new RuntimeException("Unexpected registry exception while loading system registry settings", e);
			}

		}
		return instance;
	}

	/**
	 * Builds a fixed key path and appends " (x86)" or " (x64)" for the given architecture; a null
	 * architecture yields the path with no suffix, and any other architecture throws.
	 */
	static String registryPath(Architecture architecture) {
		StringBuilder registryKey = new StringBuilder();
		registryKey.append("SOFTWARE\\EnSoft\\SimDiff-");
		registryKey.append(4);
		registryKey.append('.');
		registryKey.append(5);
		registryKey.append('.');
		registryKey.append(4);
		registryKey.append('.');
		registryKey.append(0);

		if (architecture != null) {
			switch (architecture) {
			case X86:
				registryKey.append(" (x86)");
				break;
			case AMD64:
				registryKey.append(" (x64)");
				break;
			default:
				throw new UnsupportedOperationException("unknown architecture");
			}
		}
		return registryKey.toString();
	}

	static InstallationRegistry fromRegistryKey(RegistryKey registryKey) {
		InstallationRegistry entry = new InstallationRegistry();
				
		try {
			String value = registryKey.getStringValue("InstallerLanguage");
			try {
				// For example, the string "12" becomes 12, while "en" is only logged and the field
				// stays null.
				entry.installerLanguage = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// unable to parse the value of the registry
				LOG.warn("Registry setting for installer language cannot be parsed from '" + value + "': " +
						e.getMessage());
			}
		} catch (NoSuchValueException e) {
			LOG.warn("Registry setting for installer language is missing: " + e.getMessage());
		}
		
		try {
			entry.installPath = new File(registryKey.getStringValue("Path"));
		} catch (NoSuchValueException e) {
			LOG.warn("Registry setting for installation directory is missing: " + e.getMessage());
		}

		try {
			entry.sampleModelsPath = new File(registryKey.getStringValue("SampleModelsPath"));
		} catch (NoSuchValueException e) {
			LOG.warn("Registry setting for sample models directory is missing: " + e.getMessage());
		}
		try {
			entry.startMenuGroup = registryKey.getStringValue("StartMenuGroup");
		} catch (NoSuchValueException e) {
			LOG.warn("Registry setting for start menu group is missing: " + e.getMessage());
		}

		try {
			// read the installed components from the "Components" subkey
			RegistryKey components = registryKey.openSubKey("Components", 1);
			for (InstallComponent component : InstallComponent.values()) {
				try {
					// Only the exact string "1" counts as installed; "0", any other text, or a
					// missing value leaves the component out.
					if ("1".equals(components.getStringValue(component.registryName))) {
						entry.components.add(component);
					}
				} catch (NoSuchValueException e) {
					// value not present, ignore.
				}
			}
		} catch (NoSuchKeyException e) {
			// Without the subkey the component set stays empty, and the settings already read are
			// still returned.
			LOG.warn("Registry subkey for installed components is missing: " + e.getMessage());
		}
		return entry;
	}
	
	public int getInstallerLanguage() {
		return installerLanguage;
	}

	public File getInstallPath() {
		return installPath;
	}

	public File getSampleModelsPath() {
		return sampleModelsPath;
	}

	public String getStartMenuGroup() {
		return startMenuGroup;
	}
	
	public Set<InstallComponent> getComponents() {
		// Callers get a read-only view, so they cannot add or remove components.
		return Collections.<InstallComponent>unmodifiableSet(components);
	}

}
