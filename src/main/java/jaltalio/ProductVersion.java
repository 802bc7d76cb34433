package jaltalio;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Name, release, date and version of one MathWorks product of an installation, as MATLAB's ver
 * function reports them.
 */
public class ProductVersion {
	private static final Logger LOGGER = Logger.getLogger(ProductVersion.class);

	/**
	 * The form of the dates, both in ver's output and in the installation list.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

	private final String name;
	private final String release;
	private final Date date;
	private final MatlabVersion version;

	public ProductVersion(String name, String release, Date date, MatlabVersion version) {
		this.name = name;
		this.release = release;
		this.date = date;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getRelease() {
		return release;
	}

	public Date getDate() {
		return date;
	}

	public MatlabVersion getVersion() {
		return version;
	}

	/**
	 * Asks MATLAB for the version of the product (for instance "matlab" or "simulink"); null if
	 * the product is not installed or MATLAB's answer can't be read.
	 */
	public static ProductVersion findProductVersion(MatlabEngine engine, String product) {
		// A unique name avoids overwriting an existing workspace variable. The finally block
		// removes it again.
		String var = engine.uniqueVariableName("sm_product_ver");
		try {
			engine.assignVariable(var, "ver(" + MatlabStrings.singleQuote(product) + ")");
			if (engine.isEmpty(var)) {
				return null;
			}
			// Only the first entry is read when ver returns several.
			String name = engine.evalCheckingErrors(var + "(1).Name").trim();
			String release = engine.evalCheckingErrors(var + "(1).Release").trim();
			String versionText = engine.evalCheckingErrors(var + "(1).Version").trim();
			// parse reads from the start of the text and ignores anything after the date. An
			// unreadable date gives ParseException and null.
			Date date = dateFormat.parse(engine.evalCheckingErrors(var + "(1).Date").trim());
			return new ProductVersion(name, release, date, new MatlabVersion(versionText));
		} catch (com.garravik.module.matlab.eng.MatlabEngineException2 | ParseException ex) {
			LOGGER.warn("Unable to read the version of '" + product + "'", ex);
			return null;
		} finally {
			// Runs on every path, including the early null return and exceptions.
			engine.clearVariable(var);
		}
	}
}
