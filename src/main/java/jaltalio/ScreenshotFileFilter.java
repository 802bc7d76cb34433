/*
 * Accepts any file whose name ends in ".png", compared case-sensitively; neither the directory nor
 * the stored section is consulted.
 */
package jaltalio;

import java.io.File;
import java.io.FilenameFilter;

class ScreenshotFileFilter implements FilenameFilter {

	final SystemChangesSection report;

	ScreenshotFileFilter(SystemChangesSection report) {
		this.report = report;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(".png");
	}

}
