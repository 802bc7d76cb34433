package jaltalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Settings kept in an ini file of "key=value" lines. The first line is a comment (the header),
 * the next one "ini.version=..." names the file format; a file of another version is backed up
 * and its values are not read. Only the settings that hold a value are written; lines starting
 * with '#' or ';' and section headers are skipped when reading. Line breaks and backslashes in
 * values are written as \n, \r and \\.
 */
public abstract class IniConfig {
	private static final Logger log = Logger.getLogger(IniConfig.class);

	static final String VERSION_KEY = "ini.version";

	private final File iniFile;
	private final String version;
	private final List settings = new ArrayList();
	/**
	 * null means the key index is stale. createSetting clears it, and findSetting rebuilds it on
	 * first use.
	 */
	private Map settingsByKey = null;
	private final List saveHandlers = new ArrayList();

	protected IniConfig(File iniFile, String version) {
		this.iniFile = iniFile;
		this.version = version;
	}

	public File getFile() {
		return iniFile;
	}

	/** Creates and registers a setting; subclasses keep it in a field. */
	protected Setting createSetting(StringConverter converter, String key, Object defaultValue) {
		Setting setting = new Setting(converter, key, defaultValue);
		settings.add(setting);
		settingsByKey = null;
		return setting;
	}

	/** Indexes the settings by key; called once all settings are created. */
	public void initialize() {
		Map index = new HashMap();
		Iterator iterator = settings.iterator();
		while (iterator.hasNext()) {
			Setting setting = (Setting) iterator.next();
			// With duplicate keys, the later setting replaces the earlier one here, but save still
			// writes both.
			index.put(setting.getKey(), setting);
		}
		settingsByKey = index;
	}

	/** The setting of the key, or null when there is none. */
	public Setting findSetting(String key) {
		if (settingsByKey == null) {
			initialize();
		}
		return (Setting) settingsByKey.get(key);
	}

	public List getSettings() {
		return new ArrayList(settings);
	}

	/** Sets every setting back to its default. */
	public void clear() {
		Iterator iterator = settings.iterator();
		while (iterator.hasNext()) {
			((Setting) iterator.next()).reset();
		}
	}

	public void addSaveHandler(SaveHandler handler) {
		saveHandlers.add(handler);
	}

	public void removeSaveHandler(SaveHandler handler) {
		saveHandlers.remove(handler);
	}

	/**
	 * Reads the file. Settings the file names take its values; a value that cannot be read is
	 * logged and its setting keeps the value it had.
	 */
	public void load() throws IOException {
		Map values = readValues(iniFile);
		// Removed so the version line is not looked up as a setting. A file with no version line
		// gives null, which never matches, so its values are not read.
		String fileVersion = (String) values.remove(VERSION_KEY);

		if (!version.equals(fileVersion)) {
			log.info("Configuration file " + iniFile + " has version " + fileVersion + " instead of " + version + "; its values are not read");
			backupOutdatedFile(iniFile, fileVersion);
			return;
		}

		Iterator iterator = values.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Setting setting = findSetting((String) entry.getKey());
			if (setting == null) {
				log.debug("Ignoring unknown setting " + entry.getKey());
				continue;
			}
			try {
				setting.setText((String) entry.getValue());
			} catch (RuntimeException e) {
				log.warn("Unable to read setting " + entry.getKey() + " = " + entry.getValue(), e);
			}
		}
	}

	/**
	 * Reads the key=value lines of an ini file, its version line among them; comments and section
	 * headers are skipped.
	 */
	static Map readValues(File file) throws IOException {
		Map values = new LinkedHashMap();
		// Read as UTF-8, the same charset save writes with.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				int eq = line.indexOf('=');
				// The line is trimmed first, so indented comments are skipped too. eq <= 0 drops
				// lines with no '=' and lines with an empty key.
				if (eq <= 0 || line.startsWith("#") || line.startsWith(";") || line.startsWith("[")) {
					continue;
				}
				// Only the first '=' splits, so a value may contain '='. Values are trimmed, so
				// leading and trailing spaces are lost on a round trip. A repeated key keeps its
				// last value.
				values.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1).trim()));
			}
		} finally {
			reader.close();
		}
		return values;
	}

	/** Runs the save handlers, then writes the settings that hold a value. */
	public void save() throws IOException {
		// A copy, so a handler may add or remove handlers during onEvent without a
		// ConcurrentModificationException.
		Iterator handlers = new ArrayList(saveHandlers).iterator();
		while (handlers.hasNext()) {
			((SaveHandler) handlers.next()).onEvent(this);
		}

		// Made absolute so a bare file name still has a parent directory to create.
		File dir = iniFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new FileNotFoundException("Cannot create directory " + dir);
		}
		// The file is truncated and rewritten, with settings in creation order.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(iniFile), StandardCharsets.UTF_8));
		try {
			writer.write("# " + getHeader());
			writer.newLine();
			writer.write(VERSION_KEY + "=" + version);
			writer.newLine();
			Iterator iterator = settings.iterator();
			while (iterator.hasNext()) {
				Setting setting = (Setting) iterator.next();
				String text = setting.getText();
				// A setting with no text is left out. On the next load it keeps whatever value it
				// holds then.
				if (text != null) {
					writer.write(setting.getKey() + "=" + escape(text));
					writer.newLine();
				}
			}
		} finally {
			writer.close();
		}
	}

	/** The comment written as the first line of the file. */
	protected abstract String getHeader();

	/** Called when the file read has another version, before its values are dropped. */
	protected void backupOutdatedFile(File iniFile, String fileVersion) {
	}

	static String escape(String text) {
		StringBuilder result = new StringBuilder(text.length());
		// Each character is handled once, so escapes never double up. For example, C:\d followed
		// by a line break becomes C:\\d\n.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				result.append("\\\\");
				break;
			case '\n':
				result.append("\\n");
				break;
			case '\r':
				result.append("\\r");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

	/** Reverses escape; a backslash before any other character stays as it is. */
	static String unescape(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash at the very end is kept as is.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(i + 1);
				if (next == '\\' || next == 'n' || next == 'r') {
					result.append(next == 'n' ? '\n' : next == 'r' ? '\r' : '\\');
					i++;
					continue;
				}
			}
			result.append(c);
		}
		return result.toString();
	}
}
