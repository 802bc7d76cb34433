/*
 * Builds a raw list of nodes and reports progress to the monitor.
 */
package jaltalio;

import java.util.List;

interface PairSource {
	List createPairs(ProgressMonitor2 monitor);
}
