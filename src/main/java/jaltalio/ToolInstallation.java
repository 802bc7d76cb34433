/*
 * Describes one tool installation folder, with optional MATLAB and Simulink versions and an
 * availability flag. configure fills in the versions from a MatlabEngine, and availability is set
 * separately. Equality and hash code use only the install path, so two objects for the same folder
 * are equal whatever versions or availability they hold.
 */
package jaltalio;

import java.io.File;

public class ToolInstallation {

	/**
	 * The only instance with a null path, because the public constructor rejects null.
	 */
	public static final ToolInstallation EMPTY = new ToolInstallation();

	private final File installPath;

	private ProductVersion matlab;

	private ProductVersion simulink;

	private boolean available;

	public ToolInstallation(File installPath) {
		if (installPath == null) {
			throw new IllegalArgumentException("installPath cannot be null");
		}
		this.installPath = installPath;
		this.matlab = null;
		this.simulink = null;
		this.available = false;
	}

	private ToolInstallation() {
		this.installPath = null;
		this.matlab = null;
		this.simulink = null;
		this.available = false;
	}

	public ProductVersion getMatlab() {
		return matlab;
	}

	public void setMatlab(ProductVersion matlab) {
		this.matlab = matlab;
	}

	public ProductVersion getSimulink() {
		return simulink;
	}

	public void setSimulink(ProductVersion simulink) {
		this.simulink = simulink;
	}

	/**
	 * The version getters return null while the matching product is unset.
	 */
	public MatlabVersion getMatlabVersionInfo() {
		return matlab == null ? null : matlab.getVersion();
	}

	public String getMatlabVersion() {
		return matlab == null ? null : matlab.getRelease();
	}

	public MatlabVersion getSimulinkVersionInfo() {
		return simulink == null ? null : simulink.getVersion();
	}

	public File getInstallPath() {
		return installPath;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((installPath == null) ? 0 : installPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ToolInstallation other = (ToolInstallation) obj;
		if (installPath == null) {
			if (other.installPath != null)
				return false;
		} else if (!installPath.equals(other.installPath))
			return false;
		return true;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * Missing products are left out, e.g. an installation with no versions and available false
	 * prints as its path followed by ", Unavailable".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (matlab != null) {
			sb.append(matlab.getRelease()).append(", ");
		}
		if (simulink != null) {
			sb.append("Simulink ").append(simulink.getVersion()).append(", ");
		}
		sb.append(installPath).append(", ");
		sb.append(available ? "Available" : "Unavailable");
		return sb.toString();
	}

	/*
	 * Reads the MATLAB and Simulink versions from the given engine.
	 * Does not change availability.
	 */
	public void configure(MatlabEngine api) {
		// Both values are replaced by what the engine lookup returns, overwriting earlier ones;
		// available is left untouched.
		ProductVersion matlab = ProductVersion.findProductVersion(api, "matlab");
		ProductVersion simulink = ProductVersion.findProductVersion(api, "simulink");
		setMatlab(matlab);
		setSimulink(simulink);
	}

}
