/*
 * Collects candidate MATLAB install directories from PATH entries, the Windows registry (COM key
 * and listed installations) and a disk search under the system drive and Program Files, logging
 * which route found each one. Bin directories from the disk search go back through
 * MatlabInstallFinder.findMatlabInstall. All hits are merged into one set, so an install found by
 * several routes appears once when its File values are equal.
 */
package jaltalio;

import com.garravik.module.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class MatlabFinder {
	
	private static final Logger logger = Logger.getLogger(MatlabFinder.class);

	public static Set<File> findInstallations() {
		Set<File> matlabs = new HashSet<>();

		String pathEnv = System.getenv("PATH");
		String progFiles = System.getenv("PROGRAMFILES");
		String sysDrive = System.getenv("SYSTEMDRIVE");

		// check the directories on the PATH
		if(pathEnv != null) {
			for(String dir : pathEnv.split(File.pathSeparator)) {
				File fullPath = MatlabInstallFinder.findMatlabInstall(new File(dir));
				if(fullPath != null) {
					logger.info("Added MATLAB from PATH: " + dir);
					// Only PATH hits are canonicalized, so a PATH hit merges with the same install
					// from another route only when both File values compare equal.
					matlabs.add(FileUtils.canonicalFileOf(fullPath));
				}
			}
		}
		
		// check COM registry key
		File matlabFromCom = WindowsRegistryMatlab.getInstallDirFromRegistry();
		if(matlabFromCom != null) {
			logger.info("Added MATLAB from COM registry: " + matlabFromCom.getAbsolutePath());
			matlabs.add(matlabFromCom);
		}

		// check other registry keys
		for(InstallLocation mlloc : WindowsRegistryMatlab.listInstallations()) {
			File installWithBin = MatlabInstallFinder.findMatlabInstall(mlloc.getFile());
			if(MatlabInstallFinder.hasPlatformBinaries(installWithBin)) {
				logger.info("Added MATLAB from registry: " + installWithBin.getAbsolutePath());
				matlabs.add(installWithBin);
			}
		}

		// search the system drive and Program Files for folders that look like MATLAB installs
		Set<Path> startDirs = new HashSet<>();
		// A SYSTEMDRIVE value such as C: gets a separator appended to name the drive root, and C:\
		// and C:\Program Files are the fallbacks when the variables are unset. Program Files is
		// passed separately because the search only descends into subdirectories whose names
		// contain matlab.
		addCanonicalPath(startDirs, sysDrive != null ? sysDrive + File.separator : "C:\\");
		addCanonicalPath(startDirs, progFiles != null ? progFiles : "C:\\Program Files");
		Set<Path> bins = searchDirectories(startDirs);
		for(Path p : bins) {
			File fullPath = MatlabInstallFinder.findMatlabInstall(p.toFile());
			if(fullPath != null) {
				logger.info("Added from HD search: " + fullPath.getAbsolutePath());
				matlabs.add(fullPath);
			}
		}

		if(matlabs.isEmpty()) {
			logger.info("No MATLAB installations were found.");
		} else {
			StringBuilder rep = new StringBuilder();
			rep.append("\nDiscovered MATLAB installations:\n");
			for(File mlab : matlabs) {
				rep.append("  ").append(mlab).append("\n");
			}
			logger.info(rep.toString());
		}

		return (matlabs.isEmpty() ? Collections.<File>emptySet() : matlabs);
	}

	/**
	 * Examines directories and returns paths to those that look like MATLAB bin directories.
	 * Only subdirectories whose names contain "matlab" are searched further.
	 * @param rootDirs The directories to start searching from
	 * @return A set of bin directories
	 */
	private static Set<Path> searchDirectories(Collection<Path> rootDirs) {
		// A worklist where the LinkedHashSet drops repeat entries and yields paths in insertion
		// order; each step removes the first path and lists its entries. A hit is recorded and not
		// descended into, a name containing matlab in any case is queued, and an unreadable
		// directory is logged and skipped.
		LinkedHashSet<Path> dirsToSearch = new LinkedHashSet<>(rootDirs);
		Set<Path> bins = new HashSet<>();
		while(!dirsToSearch.isEmpty()) {
			Iterator<Path> itorator = dirsToSearch.iterator();
			Path d = itorator.next();
			itorator.remove();
			try (DirectoryStream<Path> subDirs = Files.newDirectoryStream(d)) {
				for(Path subDir : subDirs) {
					if(MatlabInstallFinder.hasMatlabBinaries(subDir)) {
						bins.add(subDir);
					} else if(subDir.getFileName().toString().toLowerCase().contains("matlab")) {
						dirsToSearch.add(subDir);
					}
				}
			} catch (IOException iox) {
				logger.warn("Unable to search for MATLAB installations in directory: " + d);
			}
		}

		return bins;
	}
	
	private static void addCanonicalPath(Set<Path> pathSet, String path) {
		try {
			// The canonical form lets the same directory named by both variables collapse to one
			// start path. A failure logs and leaves that start directory out.
			pathSet.add(new File(path).getCanonicalFile().toPath());
		} catch (IOException e) {
			logger.error(e);
		}
	}
}
