/*
 * Holds the inputs of one comparison or merge run: the root model file and its folder, the left,
 * right, base and output files with their titles and MATLAB versions, the three system trees with
 * their flags, and the reporter and operation settings. Construction also creates a fresh, empty
 * screenshot directory in the product temp folder, and fails with ContextInitException if that
 * cannot be done. Later code reads the values back through getters and resolves file paths
 * relative to the root model's folder. Setters can attach a relative root and temporary output and
 * backup files after construction.
 */
package jaltalio;

import com.garravik.module.util.PathUtils;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Context for the filter operation. Basically just a reference holder for given
 * parameters.
 * 
 */
public class ComparisonContext {

	private static final Logger logger = Logger
			.getLogger(ComparisonContext.class);

	/**
	 * Parent folder of rootFile, or null when rootFile is null; every relative path computed here
	 * is taken against this folder.
	 */
	private final File rootDir;
	private final File rootFile;
	
	private final File screenshotDir;

	private final OperationSettings operationSettings;
	private File leftFile;
	private File rightFile;
	private File baseFile;
	private File outputFile;
	private String baseTitle;
	private String leftTitle;
	private String rightTitle;
	private String outputTitle;
	
	private final boolean targetFlag;
	private final boolean contributorFlag;
	private final boolean baseFlag;
	
	private final SystemNode baseRoot;
	private final SystemNode targetRoot;
	private final SystemNode contributorRoot;
	
	private MatlabVersion baseVersion;
	private MatlabVersion leftVersion;
	private MatlabVersion rightVersion;
	
	/**
	 * Product version string taken from SimMerge at construction. It is unrelated to the Date
	 * constructor argument called version, which is stored in startDate.
	 */
	private final String version;
	private File relativeRoot;
	/** Temporary output file. */
	private File tempOutput;
	/** Temporary backup file. */
	private File tempBackup;
	
	/**
	 * Lombok's SneakyThrows lets the checked ContextInitException escape without a throws clause,
	 * so callers can receive it although the signature does not declare it. leftFlag and rightFlag
	 * are stored as the target and contributor flags.
	 */
	@SneakyThrows
	public ComparisonContext(File rootFile, OperationSettings settings,
			File leftFile, File rightFile, File baseFile, File outputFile,
			String baseTitle, String leftTitle, String rightTitle, String outputTitle,
			boolean baseFlag, boolean leftFlag, boolean rightFlag,
			SystemNode baseRoot, SystemNode targetRoot, SystemNode contributorRoot,
			MatlabVersion baseVer, MatlabVersion leftVer, MatlabVersion rightVer,
			Date version,
			DiffReporter reporter) {
		
		this.baseRoot = baseRoot;
		this.targetRoot = targetRoot;
		this.contributorRoot = contributorRoot;
		this.baseFlag = baseFlag;
		this.targetFlag = leftFlag;
		this.contributorFlag = rightFlag;
		
		this.rootFile = rootFile;
		if (rootFile != null) {
			this.rootDir = rootFile.getParentFile();
		} else {
			this.rootDir = null;
		}
		this.operationSettings = settings;
		
		this.leftFile = leftFile;
		this.rightFile = rightFile;
		this.baseFile = baseFile;
		this.outputFile = outputFile;
		this.baseTitle = baseTitle;
		this.leftTitle = leftTitle;
		this.rightTitle = rightTitle;
		this.outputTitle = outputTitle;
		
		this.baseVersion = baseVer;
		this.leftVersion = leftVer;
		this.rightVersion = rightVer;
		
		this.startDate = version;
		this.reporter = reporter;
		this.version = SimMerge.getVersion().toString();
		
		// createTempFile only supplies a unique name: it makes a file from the screenshots prefix
		// with the current nanoTime as suffix in the product temp folder, which is then deleted
		// below and recreated as a directory of the same name.
		try {
			screenshotDir = File.createTempFile("screenshots", Long.toString(System.nanoTime()), SimMergeUtils.initTempDir());
		} catch (IOException e) {
			logger.error("Unable to create temp dir for screenshots.", e);
			throw new ContextInitException();
		}
		
		// replace file with dir
		if (!screenshotDir.delete()) {
			logger.error("Unable to delete temp file for screenshots. File: " + screenshotDir.getAbsolutePath());
			throw new ContextInitException();
		} else {
			if (!screenshotDir.mkdir()) {
				logger.error("Unable to create temp dir for screenshots. Dir: " + screenshotDir.getAbsolutePath());
				throw new ContextInitException();
			}
		}
	}

	public void setRelativeRoot(File relativeRoot) {
		this.relativeRoot = relativeRoot;
	}

	public File getRelativeRoot() {
		return relativeRoot;
	}
	
	/**
	 * Tries to get a relative path of the file <code>file</code> to <code>rootDir</code>.
	 */
	public String getRelativePath(File file) {
		return PathUtils.getRelativePath(rootDir, file);
	}

	/**
	 * Tries to get a relative path of the file <code>file</code> to <code>rootDir</code>.
	 */
	public String getRelativePathSafe(File file) {
		// Returns an empty string instead of propagating any exception from the relative-path
		// computation, after logging both the root folder and the file.
		try {
			return getRelativePath(file);
		} catch (Exception e) {
			logger.error("Could not get relative path for file. Root dir: " + rootDir.getAbsolutePath()
					+ "Resource File: " + file.getAbsolutePath());
			return "";
		}
	}

	/** Tries to get relative path of <code>path</code> to <code>rootDir</code>. */
	public String getRelativePathOf(String path) {
		// The path is resolved as a child of rootFile itself, not of rootDir; the result is then
		// made relative to rootDir, with failures reduced to an empty string.
		return getRelativePathSafe(new File(rootFile, path));
	}
	
	/**
	 * Returns the temporary output file.
	 */
	public File getTempOutputFile() {
		return tempOutput;
	}

	/**
	 * Sets the temporary output file.
	 * 
	 * @param file
	 */
	public void setTempOutputFile(File file) {
		this.tempOutput = file;
	}

	/**
	 * Provides the temporary backup file.
	 */
	public File getTempBackupFile() {
		return tempBackup;
	}

	/**
	 * Sets the temporary backup file.
	 * 
	 */
	public void setTempBackupFile(File file) {
		this.tempBackup = file;
	}

	public File getLeftFile() {
		return leftFile;
	}
	
	public File getRightFile() {
		return rightFile;
	}
	
	public File getBaseFile() {
		return baseFile;
	}
	
	public File getOutputFile() {
		return outputFile;
	}
	
	public String getBaseTitle() {
		return baseTitle;
	}
	
	public String getLeftTitle() {
		return leftTitle;
	}
	
	public String getRightTitle() {
		return rightTitle;
	}
	
	public String getOutputTitle() {
		return outputTitle;
	}
		
	public MatlabVersion getBaseVersion() {
		return baseVersion;
	}
	
	public MatlabVersion getLeftVersion() {
		return leftVersion;
	}
	
	public MatlabVersion getRightVersion() {
		return rightVersion;
	}
	
	public OperationSettings getOperationSettings() {
		return operationSettings;
	}
	
	
	private Date startDate;
	private DiffReporter reporter;
	public DiffReporter getReporter() {
		return reporter;
	}
	
	public File getRootFile() {
		return rootFile;
	}

	public File getScreenshotDir() {
		return screenshotDir;
	}
	
	public SystemNode getBaseRoot() {
		return baseRoot;
	}
	
	public SystemNode getTargetRoot() {
		return targetRoot;
	}
	
	public SystemNode getContributorRoot() {
		return contributorRoot;
	}

	public boolean isTargetFlag() {
		return targetFlag;
	}

	public boolean isContributorFlag() {
		return contributorFlag;
	}

	public boolean isBaseFlag() {
		return baseFlag;
	}	
	
	
	
}
