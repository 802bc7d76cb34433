package jaltalio;

import java.io.File;

/**
 * The parts of a file name: the base name before the last dot and the extension from that dot on
 * (".slx").
 */
public final class FileNameInfo {
	private final String baseName;
	private final String extension;

	private FileNameInfo(String baseName, String extension) {
		this.baseName = baseName;
		this.extension = extension;
	}

	/** A name without a dot, or with a dot only at its start, has an empty extension. */
	public static FileNameInfo of(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot <= 0) {
			return new FileNameInfo(name, "");
		}
		// The last dot splits the name. Example: "model.v2.slx" gives base name "model.v2" and
		// extension ".slx".
		return new FileNameInfo(name.substring(0, dot), name.substring(dot));
	}

	public String getBaseName() {
		return baseName;
	}

	/** The extension with its dot, or "". */
	public String getExtension() {
		return extension;
	}
}
