package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

import java.io.File;

/**
 * Work in MATLAB on a model file failed; the cause holds the MATLAB error.
 */
public class ModelFileException extends MatlabEngineException2 {
	/**
	 * Stored as passed; the constructor does not check it for null.
	 */
	private final File file;

	public ModelFileException(String message, Throwable cause, File file) {
		super(message, cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
