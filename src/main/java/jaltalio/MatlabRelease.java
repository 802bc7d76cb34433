/*
 * Keeps a static table linking MATLAB versions to Simulink versions and release labels, filled by
 * the static initializer and extendable through addReleases. The built-in entries go into
 * registry, a set, which is then copied into releases and sorted with DescendingComparator; each
 * lookup scans releases in that order and returns the first match or null. Two releases are equal
 * only when the label and both versions match, while the hash uses the label alone.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MatlabRelease {
	private static final Logger logger = Logger.getLogger(MatlabRelease.class);
	
	/**
	 * registry is filled only during class initialization; afterwards releases is the list that
	 * lookups and addReleases read and change.
	 */
	private static final Set registry = new HashSet();
	private static ArrayList releases;
	
	/**
	 * MATLAB version of this release.
	 */
	VersionNumber matlabVersion;

	/**
	 * Simulink version of this release.
	 */
	private VersionNumber simulinkVersion;

	/** e.g., (R2015a) */
	private String label;

	static {
		// Each register call takes a MATLAB version, its Simulink version and the label, in that
		// argument order.
		register(
				new VersionNumber(9, 3),
				new VersionNumber(9, 0), "(R2017b)");
		register(
				new VersionNumber(9, 2),
				new VersionNumber(8, 9), "(R2017a)");
		register(
				new VersionNumber(9, 1),
				new VersionNumber(8, 8), "(R2016b)");
		register(
				new VersionNumber(9, 0),
				new VersionNumber(8, 7), "(R2016a)");
		register(
				new VersionNumber(8, 6),
				new VersionNumber(8, 6), "(R2015b)");
		register(
				new VersionNumber(8, 5, 1),
				new VersionNumber(8, 5, 1), "(R2015aSP1)");
		register(
				new VersionNumber(8, 5),
				new VersionNumber(8, 5), "(R2015a)");
		register(
				new VersionNumber(8, 4),
				new VersionNumber(8, 4), "(R2014b)");
		register(
				new VersionNumber(8, 3),
				new VersionNumber(8, 3), "(R2014a)");
		register(
				new VersionNumber(8, 2),
				new VersionNumber(8, 2), "(R2013b)");
		register(
				new VersionNumber(8, 1),
				new VersionNumber(8, 1), "(R2013a)");
		register(
				new VersionNumber(8, 0),
				new VersionNumber(8, 0), "(R2012b)");
		register(
				new VersionNumber(7, 14),
				new VersionNumber(7, 9), "(R2012a)");
		register(
				new VersionNumber(7, 13),
				new VersionNumber(7, 8), "(R2011b)");
		register(
				new VersionNumber(7, 12),
				new VersionNumber(7, 7), "(R2011a)");
		register(
				new VersionNumber(7, 11),
				new VersionNumber(7, 6), "(R2010b)");
		register(
				new VersionNumber(7, 10),
				new VersionNumber(7, 5), "(R2010a)");
		register(
				new VersionNumber(7, 9),
				new VersionNumber(7, 4), "(R2009b)");
		register(
				new VersionNumber(7, 8),
				new VersionNumber(7, 3), "(R2009a)");

		register(
				new VersionNumber(7, 7),
				new VersionNumber(7, 2), "(R2008b)");
		register(
				new VersionNumber(7, 6),
				new VersionNumber(7, 1), "(R2008a)");
		register(
				new VersionNumber(7, 5),
				new VersionNumber(7, 0), "(R2007b)");
		register(
				new VersionNumber(7, 4),
				new VersionNumber(6, 6), "(R2007a)");
		register(
				new VersionNumber(7, 3),
				new VersionNumber(6, 5), "(R2006b)");
		register(
				new VersionNumber(7, 2),
				new VersionNumber(6, 4), "(R2006a)");
		register(
				new VersionNumber(7, 1),
				new VersionNumber(6, 3), "(R14SP3)");
		register(
				new VersionNumber(7, 0, 4),
				new VersionNumber(6, 2), "(R14SP2)");
		register(
				new VersionNumber(7, 0, 1),
				new VersionNumber(6, 1), "(R14SP1)");
		register(
				new VersionNumber(7),
				new VersionNumber(6, 0), "(R14)");

		register(
				new VersionNumber(6, 5, 2),
				new VersionNumber(5, 2), "(R13SP2)");
		register(
				new VersionNumber(6, 5, 1),
				new VersionNumber(5, 1), "(R13SP1)");
		register(
				new VersionNumber(6, 1),
				new VersionNumber(4, 1), "(R12.1)");

		// Copying the set gives a list that sortReleases can order, since HashSet iteration order
		// is unspecified.
		releases = new ArrayList(registry);
		sortReleases();
	}

	private static void register(
			VersionNumber matlabVersion,
			VersionNumber simulinkVersion,
			String label) {
		registry.add(new MatlabRelease(matlabVersion, simulinkVersion, label));
	}

	/**
	 * Adds to existing list
	 * @param toAdd releases to add; conflicting ones are skipped with a warning
	 */
	@SuppressWarnings("unchecked")
	public static void addReleases(List toAdd) {
		// verify releases to add don't have any conflicts with existing releases
		Set knownMatlabVersions = new HashSet();
		Set knownSimulinkVersions = new HashSet();
		Set knownLabels = new HashSet();
		for (Iterator i = releases.iterator(); i.hasNext();) {
			MatlabRelease r = (MatlabRelease)i.next();
			knownMatlabVersions.add(r.matlabVersion);
			knownSimulinkVersions.add(r.simulinkVersion);
			knownLabels.add(r.label);
		}
		for (Iterator i =toAdd.iterator(); i.hasNext();) {
			MatlabRelease r = (MatlabRelease)i.next();
			// A candidate is rejected if any one of its MATLAB version, Simulink version or label
			// is already known, even when the other two are new.
			if (knownMatlabVersions.contains(r.matlabVersion) || 
					knownSimulinkVersions.contains(r.simulinkVersion) || 
					knownLabels.contains(r.label)) {
				logger.warn("Tried to add a MATLAB release "+r+
						" that is already present or conflicts with an existing release.");
			} else {
				releases.add(r);
				// Recording the keys of each accepted release also rejects later duplicates within
				// toAdd itself, so of two entries with the same label only the first is added.
				knownMatlabVersions.add(r.matlabVersion);
				knownSimulinkVersions.add(r.simulinkVersion);
				knownLabels.add(r.label);
			}
		}
		// Sorting again puts added releases into the same order as the built-in ones before any
		// lookup runs.
		sortReleases();
	}

	private static void sortReleases() {
		Collections.sort(releases, new DescendingComparator());
	}

	/**
	 * A null version returns null without scanning; otherwise the first release in sorted order
	 * whose MATLAB version equals it wins.
	 */
	public static MatlabRelease findByMatlabVersion(VersionNumber version) {
		if (version != null) {
			for (Iterator i = releases.iterator(); i.hasNext();) {
				MatlabRelease r = (MatlabRelease)i.next();
				if (version.equals(r.matlabVersion)) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * The release of the given MATLAB version, or null if it is unknown or null.
	 */
	public static MatlabRelease findByKey(MatlabVersion version) {
		return version == null ? null : findByMatlabVersion(version.getNumber());
	}

	public static MatlabRelease findByLabel(String label) {
		if (label != null) {
			for (Iterator i = releases.iterator(); i.hasNext();) {
				MatlabRelease r = (MatlabRelease)i.next();
				// Labels include the parentheses, so "(R2015a)" matches but "R2015a" does not.
				if (label.equals(r.label)) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a release without registering it; only addReleases makes it visible to the lookups.
	 */
	public MatlabRelease(VersionNumber matlabVersion, VersionNumber simulinkVersion, String label) {
		super();
		this.matlabVersion = matlabVersion;
		this.simulinkVersion = simulinkVersion;
		this.label = label;
	}

	public VersionNumber getSimulinkVersion() {
		return simulinkVersion;
	}

	public String getLabel() {
		return label;
	}

	public boolean equals(Object obj) {
		if (obj instanceof MatlabRelease) {
			MatlabRelease other = (MatlabRelease)obj;
			// Fields are compared with equals directly, so this release's label and both versions
			// must be non-null.
			return
			label.equals(other.label) && matlabVersion.equals(other.matlabVersion)
			&& simulinkVersion.equals(other.simulinkVersion);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Hashing on the label alone stays consistent with equals, since equal releases share a
		// label; releases that differ only in version share a bucket.
		return label.hashCode();
	}

	public String toString() {
		return "MatlabRelease [matlabVersion=" + matlabVersion + ", simulinkVersion=" + simulinkVersion
		        + ", label=" + label + "]";
	}
}
