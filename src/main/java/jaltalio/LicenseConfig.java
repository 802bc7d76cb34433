/*
 * Holds the license settings stored in license.ini as typed Setting fields registered through the
 * superclass, shared as one lazily created instance. The file lives in the config directory. When
 * it is absent, a copy is taken from the app-data directory or, failing that, from the install
 * directory. Load and save failures are logged, not thrown, so callers still get an instance when
 * the file is unreadable.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class LicenseConfig extends IniConfig {
	// Static members
	private static final Logger logger = Logger.getLogger(LicenseConfig.class);
	/**
	 * License type and product ID need custom converters; the other settings use built-in setting
	 * types.
	 */
	private static final StringConverter converter = new LicenseTypeConverter();
	// license.ini entries
	public final Setting allowConnectionAlways = createSetting(SettingType.BOOLEAN, "ini.allowEnSoftConnectionAlways", false);
	public final Setting licenseType = createSetting(converter, "license.type", null);
	public final Setting serverAddress = createSetting(SettingType.TEXT, "license.serveraddress", null);
	public final Setting serverPort = createSetting(SettingType.INTEGER, "license.serverport", null);
	public final Setting licenseKey = createSetting(SettingType.TEXT, "license.key", "");
	public final Setting licenseEmail = createSetting(SettingType.TEXT, "license.email", null);
	public final Setting productId = createSetting(new ProductIdConverter(), "license.productID", null);
	public final Setting lpLockedKeyWarning = createSetting(SettingType.WARNING, "license.lastWarning.lpLockedKey", null);

	File iniFile = null;
	private static LicenseConfig instance;

	/**
	 * Get the (singleton) ini file
	 * 
	 * @return
	 */
	public static LicenseConfig getInstance() {
		if (instance == null) {
			File defaultFile = getIniFile();
			instance = new LicenseConfig(defaultFile);
			// A missing file is not loaded, so the settings stay as constructed.
			if (defaultFile.exists()) {
				instance.load();
			}
		}
		return instance;
	}

	private static File getIniFile() {
		String iniFileName = "license.ini";

		File file = new File(SimMerge.getConfigDir(), iniFileName);
		if (!file.exists()) {

			// Copy the older license.ini file that is located in the appdata directory
			File oldFile = new File(SimMerge.getAppDataDir(), iniFileName);
			// The install-directory copy is tried only when the app-data copy is missing, so the
			// app-data copy wins when both exist.
			if (!oldFile.exists()) {
				// Try the older license.ini file that is located in the install dir
				oldFile = new File(SimMerge.getInstallDir(), iniFileName);
			}

			if (oldFile.exists()) {
				try {
					// A failed copy is only logged; the config-directory path is still returned,
					// and that file may not exist.
					FileUtils.copyFile(oldFile, file);
				} catch (IOException e) {
					logger.warn("Old license.ini file exists, but unable to copy it to the proper location", e);
				}
			}
		}

		return file;
	}

	/**
	 * Hidden constructor for the class
	 * 
	 */
	private LicenseConfig(File iniFile) {
		// The second argument is the file version this class writes; backupOutdatedFile uses the
		// same string in its backup name.
		super(iniFile, "20090519");
	}

	@Override
	public void load() {
		// FileNotFoundException is caught before its parent IOException, so a missing file gets
		// its own message.
		try {
			super.load();
		} catch (FileNotFoundException e) {
			logger.error("Cannot open ini file", e);
		} catch (IOException e) {
			logger.error("Error while reading ini file.");
		}
	}

	@Override
	public void save() {
		try {
			super.save();
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	protected String getHeader() {
		return "Acme SimDiff 4 License Configuration -- Do NOT delete this line or the 'ini.version' line.  Old license.ini files will be renamed upon a new configuration file version.";
	}

	protected void backupOutdatedFile(File iniFile, String oldVersion) {
		final File outdatedFile = new File(FileUtils.getPath(iniFile) + ".pre-" + "20090519");
		// Any earlier backup with the same name is deleted first, so the copy replaces it; the
		// name is the ini path plus ".pre-" and the fixed version string.
		if (outdatedFile.isFile()) {
			outdatedFile.delete();
		}

		try {
			FileUtils.copyFile(iniFile, outdatedFile);
		} catch (IOException e) {
			logger.error("Unable to backup outdated logfile", e);
		}
	}
}
