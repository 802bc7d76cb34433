package jaltalio;

import com.garravik.module.util.FileUtils;
import com.garravik.product.simmerge.BackupUtils;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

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
 * Singleton holding the list of saved model backups, read from and written to an XML file whose
 * root is "modelbackups" with a version attribute.
 */
public class ModelBackups {
	// Static members
	private static final Logger logger = Logger.getLogger(ModelBackups.class);
	private static ModelBackups instance = null;

	/**
	 * Get the (singleton) model backups object
	 * 
	 * @return
	 */
	public static ModelBackups getInstance() {
		// Lazy creation is not synchronized, so the first call must come from one thread or two
		// instances may be built.
		if (instance == null) {
			instance = new ModelBackups(getDefaultFile(), "20090602");
			instance.load();
		}
		return instance;
	}

	/**
	 * Returns the config-dir file, first copying the appdata copy, or failing that the install-dir
	 * copy, when the config-dir file does not yet exist. A failed copy is only logged and the path
	 * is still returned.
	 */
	public static File getDefaultFile() {
		String iniFileName = "model_backups.xml";

		File file = new File(SimMerge.getConfigDir(), iniFileName);
		if (!file.exists()) {
			// Copy the older model_backups.xml file that is located in the appdata directory
			File oldFile = new File(SimMerge.getAppDataDir(), iniFileName);
			if (!oldFile.exists()) {
				// Try the older model_backups.xml file that is located in the install dir
				oldFile = new File(SimMerge.getInstallDir(), iniFileName);
			}

			if (oldFile.exists()) {
				try {
					FileUtils.copyFile(oldFile, file);
				} catch (IOException e) {
					logger.warn("Old model_backups.xml file exists, but unable to copy it to the proper location", e);
				}
			}
		}
		return file;
	}

	// Member variables
	private final File xmlFile;
	private final String fileVersion;
	private final Transformer transformer;
	private final DocumentBuilder documentBuilder;
	/**
	 * key = timestamp (a Date), value = filename (a String)
	 */
	private Hashtable backups = new Hashtable();
	private File backupDir = null;

	/**
	 * Private constructor.
	 * 
	 * @param xmlFile
	 *            The xml file to read/write from/to
	 * @param fileVersion
	 *            The xml file version
	 */
	private ModelBackups(File xmlFile, String fileVersion) {
		super();
		if (xmlFile == null) {

			throw new IllegalArgumentException("xmlFile cannot be null");
		}
		if (fileVersion == null) {
			throw new IllegalArgumentException("fileVersion cannot be null");
		}

		this.xmlFile = xmlFile;
		this.fileVersion = fileVersion;

		// A failure here is logged rather than thrown, leaving transformer or documentBuilder
		// null, so load and save then fail inside their own catch blocks and only log.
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
	 * Populate the backups entry
	 */
	public void load() {
		// Entries are cleared first, so a missing or unreadable file leaves the map empty rather
		// than stale.
		backups.clear();

		if (!xmlFile.isFile()) {
			logger.warn("No MATLAB Install XML file can be found");
			return;
		}

		try {
			Document document = documentBuilder.parse(xmlFile);
			Element topElem = document.getDocumentElement();

			// Check the version information
			String nodeName = topElem.getNodeName();
			String version = topElem.getAttribute("version");
			// A wrong root name or version only copies the file aside; parsing still goes on with
			// the same document.
			if (!"modelbackups".equals(nodeName) || !fileVersion.equals(version)) {
				// We have a different version of the file
				backupOutdated(xmlFile, version);
			}

			// Get the backup directory.
			backupDir = FileUtils.resolveFile((File) SimDiffPreferences.getInstance().backupLocation.getValue());

			// Now, read the backups
			NodeList childNodes = topElem.getChildNodes();

			for (int i = 0; i < childNodes.getLength(); i++) {
				Node currentNode = childNodes.item(i);

				// Text and comment nodes between elements are skipped by the name and type check.
				if (!"modelbackup".equals(currentNode.getNodeName()) || !(currentNode instanceof Element)) {
					continue;
				}
				Element modelBackupElem = (Element) currentNode;

				// Get the attributes
				String timeStamp = modelBackupElem.getAttribute("timestamp");
				String fileName = modelBackupElem.getAttribute("name");
				// Entries with an empty timestamp or name, or a timestamp that does not parse, are
				// dropped silently. A repeated timestamp keeps the last name read.
				if (timeStamp.length() > 0 && fileName.length() > 0) {
					try {
						Date timeStampDate = BackupUtils.DATE_FORMAT.parse(timeStamp);
						backups.put(timeStampDate, fileName);
					} catch (ParseException e) {
						/* do nothing */
					}
				}
			}
		} catch (Exception e) {
			// Any parse or I/O failure is logged; entries read before the failure stay in the map.
			logger.error("", e);
		}
	}

	/**
	 * Save all backups to XML.
	 */
	public void save() {
		// The file is rewritten from the map on every call; the root attribute records the current
		// backup directory.
		try {
			Document doc = documentBuilder.newDocument();
			Element topElem = doc.createElement("modelbackups");
			topElem.setAttribute("version", fileVersion);
			topElem.setAttribute("root", FileUtils.getPath(backupDir));
			doc.appendChild(topElem);

			// Add all the elements
			for (Iterator it = backups.entrySet().iterator(); it.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				try {
					String timeStamp = BackupUtils.DATE_FORMAT.format((Date) mapEntry.getKey());
					String fileName = (String) mapEntry.getValue();

					// If either value is null or empty, we won't put anything out
					if (timeStamp == null || timeStamp.length() <= 0 || fileName == null || fileName.length() <= 0) {
						continue;
					}

					// Create a new element and put on it attributes
					Element modelBackupElem = doc.createElement("modelbackup");
					modelBackupElem.setAttribute("timestamp", timeStamp);
					modelBackupElem.setAttribute("name", (String) mapEntry.getValue());

					// Add it to the top element
					topElem.appendChild(modelBackupElem);
				} catch (Throwable t) {
					logger.error("", t);
				}
			}

			// Prepare and do the transformation
			Source source = new DOMSource(doc.getDocumentElement());
			Result result = new StreamResult(xmlFile);
			transformer.transform(source, result);
		} catch (Throwable t) {
			logger.error("", t);
		}
	}

	/**
	 * Get the underlying map
	 * 
	 * @return
	 */
	public Map getBackups() {
		// The live map is returned, so callers' changes are what save() writes.
		return backups;
	}

	protected void backupOutdated(File iniFile, String oldVersion) {
		// The copy goes next to the file with ".pre-" plus the expected version, e.g.
		// "model_backups.xml.pre-20090602", replacing an earlier copy.
		final File outdatedFile = new File(FileUtils.getPath(iniFile) + ".pre-" + fileVersion);
		if (outdatedFile.isFile()) {
			outdatedFile.delete();
		}

		try {
			FileUtils.copyFile(iniFile, outdatedFile);
		} catch (IOException e) {
			logger.error("Unable to backup outdated model_backup.xml file", e);
		}
	}
}
