package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngine;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * {@link EngineStarter} that creates a {@link MatlabEngine} on a new process.
 */
class PathEngineStarter implements EngineStarter {

	/**
	 * The 'engineLibDir' argument passed to the constructor.
	 */
	private final File engineLibDir;

	/**
	 * The 'matlabRoot' argument passed to the constructor.
	 */
	private final File matlabRoot;

	/**
	 * The 'startVisible' argument passed to the constructor.
	 */
	private final boolean visible;

	/**
	 * The session to start.
	 */
	final MatlabSession2 session;

	PathEngineStarter(MatlabSession2 session, File engineLibDir, File matlabRoot, boolean visible) {
		this.session = session;
		this.engineLibDir = engineLibDir;
		this.matlabRoot = matlabRoot;
		this.visible = visible;
	}

	@Override
	public void start() {

		// Create and verify engine
		this.session.engine = new MatlabEngine(this.engineLibDir, this.matlabRoot, this.visible,
				this.session.isEchoEnabled());

		// Sanity check the MATLAB root
		try {
			File newMatlabRoot = this.session.getMatlabRoot();
			// A mismatch means the engine launched some other MATLAB install, so it is disposed
			// and the field is reset to null.
			if (!this.isSameLocation(newMatlabRoot)) {

				MatlabSession2.LOG.error("Sanity check failed - expected '" + this.matlabRoot.getAbsolutePath()
						+ "', got '" + newMatlabRoot.getAbsolutePath() + '\'');

				// Clean up engine
				this.session.engine.dispose();
				this.session.engine = null;

				// Propagate exception
				throw new MatlabEngineException2("Unable to start specified MATLAB engine",null);
			}
		} catch (IOException ex) {
			// An IOException during the comparison is only logged and the engine is kept.
			MatlabSession2.LOG.error("", ex);
		}
	}

	/**
	 * Determines whether two MATLAB installations are actually same on disk.
	 * 
	 * @param other
	 *            The MATLAB root directory to compare - cannot be null.
	 * @return True if 'other' refers to the same location as the MATLAB root.
	 * @throws IOException
	 *             On failure.
	 */
	private boolean isSameLocation(File other) throws IOException {

		// Also accepts a root nested under the expected one, not only an exact match.
		return FileUtils.isDescendantOf(other, this.matlabRoot);
	}
}
