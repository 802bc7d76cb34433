/*
 * Finds MATLAB installations and, for each, opens and then closes a session through MatlabSession
 * so that the installation's version gets configured, keeping those that connected without error.
 * The lookup fills the first quarter of progress, and the rest is scaled across the installs.
 * shouldStop is checked after the lookup and after each install, returning early with whatever was
 * collected.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class MatlabVersionQueryJob extends ObservableTask {
	private static final Logger LOGGER = Logger.getLogger(MatlabVersionQueryJob.class);

	private final Set queriedInstalls = new HashSet();

	@Override
	protected void execute(ProgressReporter progress) {
		progress.setTotal(100.0);
		progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_looking_up_matlab_paths));

		// get Matlab installs
		Set matlabInstalls = MatlabInstallLocator.locate();

		progress.advance(25.0);

		if (shouldStop()) {
			return;
		}

		// for each install, query version
		ScaledProgressListener subProgress = new ScaledProgressListener(progress, LocalizedMessages.getMessage(MessageKey.job_activity_querying_versions), 25.0, 100.0);
		subProgress.setTotal(matlabInstalls.size());
		int i = 0;

		for (File f : (Set<File>) matlabInstalls) {
			subProgress.setLabel(subProgress.getLabel() + " (" + i + "/" + matlabInstalls.size() + ")");
			ToolInstallation cb = new ToolInstallation(f);
			try {
				// Passing false skips the startup command; a failed connect leaves no session, so
				// disconnect runs only after success.
				MatlabSession.connect(cb, false);
				MatlabSession.disconnect();
				queriedInstalls.add(cb);
			} catch (MatlabEngineException2 ex) {
				LOGGER.warn("Unable to query Matlab install " + cb.getInstallPath());
			}
			subProgress.advance(1.0);
			
			i = i + 1;

			if (shouldStop()) {
				return;
			}
		}

		progress.setMessage(LocalizedMessages.getMessage(MessageKey.job_activity_query_complete));
	}

	public Set snapshotListeners() {
		return queriedInstalls;
	}
}
