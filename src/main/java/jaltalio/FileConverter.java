/*
 * Single shared converter between text and File values: parse wraps the string in a new File, and
 * toString goes through the shared path helper.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.File;

/**
 * Converts Strings to File objects and vice versa.
 */
public class FileConverter implements StringConverter<File> {
	public static final FileConverter INSTANCE = new FileConverter();

	private FileConverter() {
	}

	public File toFile(String value) {
		return new File(value);
	}

	@Override
	public String toString(File value) {
		return FileUtils.getPath(value);
	}

	@Override
	public Object parse(String string) {
		return toFile(string);
	}
}
