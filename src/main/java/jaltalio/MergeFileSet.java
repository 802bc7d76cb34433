package jaltalio;

import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.SimMergeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The model files of one session: the base, left (target) and right (contributor) models as the
 * user named them, the copies currently compared (converted or link-broken copies replace the
 * originals), the output model, the subsystem paths and the user's labels.
 * In a two-way session the left model is also the base.
 */
public class MergeFileSet {

	private static final Logger logger = Logger.getLogger(MergeFileSet.class);

	private final File baseFile;
	private final File leftFile;
	private final File rightFile;
	private final File outputFile;

	/**
	 * The current files start as the given files and change only through setCurrentFiles. The
	 * given files never change.
	 */
	private File currentBase;
	private File currentLeft;
	private File currentRight;
	private File currentOutput;

	private final String baseSubsystem;
	private final String leftSubsystem;
	private final String rightSubsystem;

	private final String baseLabel;
	private final String leftLabel;
	private final String rightLabel;
	private final String outputLabel;

	/**
	 * Null labels and subsystems become empty strings. A missing base (two-way) is the left model.
	 *
	 * @throws IOException when the left or right model is not a readable file
	 */
	public MergeFileSet(OperationSettings settings, String base, String left, String right,
			String baseSubsystem, String leftSubsystem, String rightSubsystem, String output,
			String baseLabel, String leftLabel, String rightLabel, String outputLabel) throws IOException {
		// Left and right are resolved first, because the base may fall back to leftFile.
		this.leftFile = toFile(left, "left");
		this.rightFile = toFile(right, "right");
		// In a two-way session a given base path is ignored. For example, base "b.slx" with
		// isTwoWay() true gives baseFile == leftFile.
		this.baseFile = (base == null || settings.isTwoWay()) ? leftFile : toFile(base, "base");
		// A null or empty output string means there is no separate output, and merges go to the
		// left model.
		this.outputFile = output == null || output.length() == 0 ? null : new File(output).getAbsoluteFile();

		this.currentBase = baseFile;
		this.currentLeft = leftFile;
		this.currentRight = rightFile;
		// This must come after leftFile and outputFile are set, because hasSeparateOutput reads
		// them. The copy is taken from the original left file, so later setCurrentFiles calls
		// never change the result model.
		this.currentOutput = hasSeparateOutput() ? startResult(leftFile, outputFile) : outputFile;

		this.baseSubsystem = nonNull(baseSubsystem);
		this.leftSubsystem = nonNull(leftSubsystem);
		this.rightSubsystem = nonNull(rightSubsystem);
		this.baseLabel = nonNull(baseLabel);
		this.leftLabel = nonNull(leftLabel);
		this.rightLabel = nonNull(rightLabel);
		this.outputLabel = nonNull(outputLabel);
	}

	private static File toFile(String path, String role) throws IOException {
		if (path == null)
			throw new IOException("No " + role + " model given");
		// Paths are made absolute so the equals test in hasSeparateOutput compares full paths.
		// File.equals does not resolve paths, so one file named by two different spellings counts
		// as a separate output.
		File file = new File(path).getAbsoluteFile();
		if (!file.isFile() || !file.canRead())
			throw new IOException("The " + role + " model is not a readable file: " + file);
		return file;
	}

	/**
	 * Starts the model that merges go to when there is a separate output: a copy of the target
	 * model under the output's name in the temporary folder, which saveResult writes to the output.
	 */
	private static File startResult(File target, File output) throws IOException {
		// Copies go to an "output" folder under the temporary directory. An existing file of the
		// same name there is overwritten.
		File dir = new File(SimMergeUtils.initTempDir(), "output");
		dir.mkdirs();
		File result = new File(dir, output.getName());
		Files.copy(target.toPath(), result.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return result;
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}

	// The files as given.

	public File getBaseFile() {
		return baseFile;
	}

	public File getLeftFile() {
		return leftFile;
	}

	public File getRightFile() {
		return rightFile;
	}

	/** The output model, or the target (left) model when no separate output was given. */
	public File getOutputFile() {
		// This differs from getResultFile, which returns the working copy while a separate output
		// exists.
		return outputFile != null ? outputFile : leftFile;
	}

	public File getBaseModel() {
		return baseFile;
	}

	public File getLeftModel() {
		return leftFile;
	}

	public File getRightModel() {
		return rightFile;
	}

	public File getTargetFile() {
		return leftFile;
	}

	public File getContributorFile() {
		return rightFile;
	}

	// The files compared now.

	public File getCurrentBase() {
		return currentBase;
	}

	public File getCurrentLeft() {
		return currentLeft;
	}

	public File getCurrentRight() {
		return currentRight;
	}

	/**
	 * Points the session at copies of the models (converted or with broken links); a null keeps
	 * that side's current file.
	 */
	public void setCurrentFiles(File base, File left, File right) {
		// Null arguments are ignored, so the sides can be replaced one at a time.
		if (base != null)
			currentBase = base;
		if (left != null)
			currentLeft = left;
		if (right != null)
			currentRight = right;
	}

	/**
	 * A copy in use, or the given file itself when it is compared unchanged.
	 */
	public File getTempBase() {
		return currentBase;
	}

	public File getTempLeft() {
		return currentLeft;
	}

	public File getTempRight() {
		return currentRight;
	}

	public File getTempOutput() {
		return getResultFile();
	}

	public boolean hasSeparateOutput() {
		return outputFile != null && !outputFile.equals(leftFile);
	}

	/**
	 * The model merges are written to: the output model, or the target (left) model when there is
	 * no separate output.
	 */
	public File getResultFile() {
		return hasSeparateOutput() ? currentOutput : currentLeft;
	}

	/**
	 * Writes the model merged so far to the separate output model; merges into the result leave
	 * the target untouched.
	 *
	 * @throws IOException when the copy cannot be written
	 */
	public void saveResult() throws IOException {
		// Without a separate output this does nothing, because merges were made directly in the
		// current left file.
		if (!hasSeparateOutput())
			return;
		// Missing parent folders are created first, since Files.copy fails when the target folder
		// does not exist.
		if (outputFile.getParentFile() != null)
			outputFile.getParentFile().mkdirs();
		Files.copy(currentOutput.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	// Subsystems.

	public String getBaseSubsystem() {
		return baseSubsystem;
	}

	public String getLeftSubsystem() {
		return leftSubsystem;
	}

	public String getRightSubsystem() {
		return rightSubsystem;
	}

	// Labels, empty when the user gave none.

	public String getBaseLabel() {
		return baseLabel;
	}

	public String getLeftLabel() {
		return leftLabel;
	}

	public String getRightLabel() {
		return rightLabel;
	}

	public String getOutputLabel() {
		return outputLabel;
	}

	public String getTargetLabel() {
		return leftLabel;
	}

	public String getContributorLabel() {
		return rightLabel;
	}

	public String getResultLabel() {
		return outputLabel;
	}

	// Titles: the label, or the file name when there is no label.

	public String getBaseTitle() {
		return title(baseLabel, baseFile);
	}

	public String getLeftTitle() {
		return title(leftLabel, leftFile);
	}

	public String getRightTitle() {
		return title(rightLabel, rightFile);
	}

	public String getOutputTitle() {
		return title(outputLabel, getResultFile());
	}

	private static String title(String label, File file) {
		// An empty label with no file gives an empty title.
		if (label.length() > 0 || file == null)
			return label;
		return file.getName();
	}

	// Modification dates.

	public Date getBaseDate() {
		// The dates come from the current copies, not the given files. File.lastModified returns 0
		// for a missing file, which gives a date at the epoch.
		return new Date(currentBase.lastModified());
	}

	public Date getTargetDate() {
		return new Date(currentLeft.lastModified());
	}

	public Date getContributorDate() {
		return new Date(currentRight.lastModified());
	}

	public Date getResultDate() {
		return new Date(getResultFile().lastModified());
	}
}
