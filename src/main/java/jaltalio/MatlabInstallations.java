package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton holding known MATLAB installations, read from and written to an XML file; the file
 * name differs on X64.
 */
public class MatlabInstallations {
	/* Static variable */
	private static final Logger logger = Logger.getLogger(MatlabInstallations.class);
	private static MatlabInstallations instance = null;

	/**
	 * Get the (singleton) matlab installations object
	 * 
	 * @return
	 */
	public static MatlabInstallations getInstance() {
		// Lazy creation is not synchronized.
		if (instance == null) {
			instance = new MatlabInstallations(getDefaultFile(), "20090204");
			instance.load();
		}
		return instance;
	}

	public static File getDefaultFile() {
		// X64 and other platforms keep separate files, "mi_x64.xml" and "mi.xml", and each is
		// migrated on its own.
		String iniFileName = Architecture.detect() == Architecture.AMD64 ? "mi_x64.xml" : "mi.xml";

		File file = new File(SimMerge.getConfigDir(), iniFileName);
		if (!file.exists()) {
			// Copy the older mi.xml file that is located in the appdata directory
			File oldFile = new File(SimMerge.getAppDataDir(), iniFileName);
			if (!oldFile.exists()) {
				// Try the older mi.xml file that is located in the install dir
				oldFile = new File(SimMerge.getInstallDir(), iniFileName);
			}

			if (oldFile.exists()) {
				try {
					FileUtils.copyFile(oldFile, file);
				} catch (IOException e) {
					logger.warn("Old mi.xml file exists, but unable to copy it to the proper location", e);
				}
			}
		}
		return file;
	}

	/* Instance variables */
	private final File xmlFile;
	private final String fileVersion;
	private final Transformer transformer;
	private final DocumentBuilder documentBuilder;
	private List installations = Collections.emptyList();
	private ToolInstallation defaultInstall = null;

	/**
	 * Constructor. Uses the version '20090204'. This is used to read the mi.xml file.
	 * 
	 * @param xmlFile
	 *            The xml file to read/write from/to
	 */
	public MatlabInstallations(File xmlFile) {
		this(xmlFile, "20090204");
	}

	/**
	 * Constructor. This is used to read the mi.xml file.
	 * 
	 * @param xmlFile
	 *            The xml file to read/write from/to
	 * @param fileVersion
	 *            The xml file version
	 */
	private MatlabInstallations(File xmlFile, String fileVersion) {
		super();
		if (xmlFile == null) {
			throw new IllegalArgumentException("xmlFile cannot be null");
		}
		if (fileVersion == null) {
			throw new IllegalArgumentException("fileVersion cannot be null");
		}

		this.xmlFile = xmlFile;
		this.fileVersion = fileVersion;

		// A failure is logged and leaves the helpers null; load and save then fail inside their
		// catch blocks and only log.
		Transformer tempTransformer = null;
		DocumentBuilder tempDocBuilder = null;
		try {
			tempTransformer = TransformerFactory.newInstance().newTransformer();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			tempDocBuilder = docBuilderFactory.newDocumentBuilder();

			tempTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
			tempTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "5");
		} catch (Throwable t) {
			logger.error("Unable to create XML transformer and document builder", t);
		}
		transformer = tempTransformer;
		documentBuilder = tempDocBuilder;
	}

	/**
	 * Populate the installations
	 */
	public void load() {
		// Entries parsed before any failure are still kept, since setInstallations runs after the
		// catch.
		List installList = new ArrayList();

		if (!xmlFile.isFile()) {
			logger.warn("No MATLAB Install XML file can be found");
			installations = new ArrayList();
			return;
		}

		try {
			Document document = documentBuilder.parse(xmlFile);
			Element topElem = document.getDocumentElement();

			// Check the version information before we do anything else
			String nodeName = topElem.getNodeName();
			String version = topElem.getAttribute("version");
			// An outdated root name or version is copied aside, but the file is still parsed.
			if (!"matlabinstallations".equals(nodeName) || !fileVersion.equals(version)) {
				// We have a different version of the file; keep a backup of it
				backupOutdated(xmlFile, version);
			}

			// Now, read the matlabinstalldata
			NodeList childNodes = topElem.getChildNodes();

			for (int i = 0; i < childNodes.getLength(); i++) {
				Node currentNode = childNodes.item(i);

				// Only element children named "matlabinstalldata" count; whitespace and comment
				// nodes are skipped.
				if (!"matlabinstalldata".equals(currentNode.getNodeName()) || !(currentNode instanceof Element)) {
					continue;
				}
				Element modelBackupElem = (Element) currentNode;
				ToolInstallation newInstall = parseInstallation(modelBackupElem);
				if (newInstall != null) {
					installList.add(newInstall);
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		setInstallations(installList);
	}

	/**
	 * Parse the element that implements a MatlabInstallation
	 * 
	 * @param matlabInstallElem
	 *            The Element that defines the installation
	 * @return
	 */
	protected ToolInstallation parseInstallation(Element matlabInstallElem) {
		// An element without a path yields no installation. getAttribute returns "" rather than
		// null when the attribute is missing.
		String installPath = matlabInstallElem.getAttribute("path");
		if (installPath == null || installPath.isEmpty()) {
			return null;
		}

		ToolInstallation newInstall = new ToolInstallation(new File(installPath));
		// Boolean.valueOf is false for a missing or non-"true" value.
		newInstall.setAvailable(Boolean.valueOf(matlabInstallElem.getAttribute("isAvailable")).booleanValue());
		// Sets the shared default as a side effect; with several flagged elements the last one
		// wins. A default from an earlier load is never cleared.
		if (Boolean.valueOf(matlabInstallElem.getAttribute("isDefaultInstall")).booleanValue()) {
			setDefaultInstall(newInstall);
		}
		// Get the version data
		NodeList childNodes = matlabInstallElem.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node currentNode = childNodes.item(i);
			if (!"version".equals(currentNode.getNodeName()) || !(currentNode instanceof Element)) {
				continue;
			}

			Element toolElem = (Element) currentNode;

			// Get the attributes
			final String productName = toolElem.getAttribute("name");
			final String productDateStr = toolElem.getAttribute("date");
			final String productRelease = toolElem.getAttribute("release");
			final String productVersionStr = toolElem.getAttribute("number");
			// Version elements missing any of the four attributes are skipped.
			if (productName.length() <= 0 || productDateStr.length() <= 0 || productRelease.length() <= 0 || productVersionStr.length() <= 0) {
				continue;
			}

			Date productDate;
			try {
				productDate = ProductVersion.dateFormat.parse(productDateStr);
			} catch (ParseException e) {
				// A bad date escapes as an unchecked exception; load's catch then drops this and
				// every later installation.
				throw sneakyThrow(e);
			}

			// Parse the product version
			MatlabVersion productVersion = new MatlabVersion(productVersionStr);

			// Names are matched case-insensitively; other product names are ignored.
			if (productName.toLowerCase().equals("matlab")) {
				newInstall.setMatlab(new ProductVersion(productName, productRelease, productDate, productVersion));
			} else if (productName.toLowerCase().equals("simulink")) {
				newInstall.setSimulink(new ProductVersion(productName, productRelease, productDate, productVersion));
			}
		}

		return newInstall;
	}

	/**
	 * Output all MatlabInstall data to an XML file.
	 */
	public void save() {
		try {
			Document doc = documentBuilder.newDocument();
			Element topElem = doc.createElement("matlabinstallations");
			topElem.setAttribute("version", fileVersion);
			doc.appendChild(topElem);

			// Add all the elements
			for (Iterator installIt = getInstallations().iterator(); installIt.hasNext();) {
				ToolInstallation currentInstall = (ToolInstallation) installIt.next();

				// Create a new element and put on it attributes for the install path
				Element installElem = doc.createElement("matlabinstalldata");
				installElem.setAttribute("path", FileUtils.getPath(currentInstall.getInstallPath()));
				installElem.setAttribute("isAvailable", (currentInstall.isAvailable() ? "true" : "false"));
				// The default flag is written only when true, which load reads back as false when
				// absent.
				if (currentInstall.equals(defaultInstall)) {
					installElem.setAttribute("isDefaultInstall", "true");
				}

				// For each install, add a MATLAB version element
				ProductVersion matlabVersion = currentInstall.getMatlab();
				if (matlabVersion != null) {
					Element versionElem = doc.createElement("version");
					versionElem.setAttribute("name", matlabVersion.getName());
					versionElem.setAttribute("release", matlabVersion.getRelease());
					versionElem.setAttribute("date", ProductVersion.dateFormat.format(matlabVersion.getDate()));
					versionElem.setAttribute("number", matlabVersion.getVersion().toString());

					installElem.appendChild(versionElem);
				}

				// For each install, add a Simulink version element
				ProductVersion simulinkVersion = currentInstall.getSimulink();
				if (simulinkVersion != null) {
					Element versionElem = doc.createElement("version");
					versionElem.setAttribute("name", simulinkVersion.getName());
					versionElem.setAttribute("release", simulinkVersion.getRelease());
					versionElem.setAttribute("date", ProductVersion.dateFormat.format(simulinkVersion.getDate()));
					versionElem.setAttribute("number", simulinkVersion.getVersion().toString());

					installElem.appendChild(versionElem);
				}

				// Add the install element
				topElem.appendChild(installElem);
			}

			// Prepare and do the transformation
			Source source = new DOMSource(doc.getDocumentElement());
			Result result = new StreamResult(xmlFile);
			transformer.transform(source, result);
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	protected void backupOutdated(File xmlFile, String oldVersion) {
		final File outdatedFile = new File(FileUtils.getPath(xmlFile) + ".pre-" + fileVersion);
		if (outdatedFile.isFile()) {
			outdatedFile.delete();
		}

		try {
			FileUtils.copyFile(xmlFile, outdatedFile);
		} catch (IOException e) {
			logger.error("Unable to backup outdated mi.xml file", e);
		}
	}

	/**
	 * Returns the live list; after load it is an ArrayList the caller may change.
	 */
	public List getInstallations() {
		return installations;
	}

	/**
	 * Null becomes a new empty list, so getInstallations never returns null.
	 */
	public void setInstallations(List installations) {
		if (installations == null) {
			installations = new ArrayList();
		}
		this.installations = installations;
	}

	public ToolInstallation getDefaultInstall() {
		return defaultInstall;
	}

	public void setDefaultInstall(ToolInstallation defaultInstall) {
		this.defaultInstall = defaultInstall;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics erase the cast, so the checked exception is thrown unchecked; the return type
		// only lets callers write "throw".
		throw (T) thrown;
	}
}
