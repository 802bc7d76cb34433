package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds presets keyed by name, so names are unique within the manager.
 */
public class PresetManager {

	private static final Logger LOG = Logger.getLogger(PresetManager.class);
	
	/* Weakly referenced singleton; a new instance is created once the
	 * previous one has been collected.
	 */
	private static WeakReference INSTANCE = new WeakReference(null);
	
	
	/* Model Data: */
	private final Map presets = new HashMap();


	/* Snapshot of the presets as last loaded or saved. */
	private final List presetSnapshot = new ArrayList();

	/**
	 * Listeners are told of changes only after a successful save.
	 */
	private final List listeners = new ArrayList();

	private PresetManager() {
		loadPresets();
	}

	/**
	 * The snapshot shares the Preset objects themselves; each one backs up its own fields so
	 * restoreSnapshot() can roll back in-place edits.
	 */
	private void takeSnapshot() {
		presetSnapshot.clear();
		for (Iterator iter = presets.values().iterator(); iter.hasNext();) {
			Preset p = (Preset) iter.next();
			presetSnapshot.add(p);
			p.backup();
		}
	}

	/**
	 * Re-keys each preset by its name after restoring it. Presets added since the snapshot are
	 * dropped, and removed ones come back.
	 */
	private void restoreSnapshot() {
		presets.clear();
		for (Iterator iter = presetSnapshot.iterator(); iter.hasNext();) {
			Preset p = (Preset) iter.next();
			p.restore();
			presets.put(p.getName(), p);
		}
	}

	/**
	 * The instance is only weakly held, so callers that drop it may later get a fresh manager
	 * reloaded from disk.
	 */
	public static PresetManager getInstance() {
		PresetManager result = (PresetManager) INSTANCE.get();
		if (result == null) {
			synchronized (PresetManager.class) {
				result = (PresetManager) INSTANCE.get();
				if (result == null) {
					result = new PresetManager();
					INSTANCE = new WeakReference(result);
				}
			}
		}
		// The local reference keeps the instance reachable until it is returned.
		return result;
	}

	/**
	 * Add a user-defined preset in the program.
	 * <p>
	 * 
	 * @param p
	 *            the preset to add.
	 * @throws DuplicatePresetException
	 *             if a preset with the same name already exists.
	 */
	public void addPreset(Preset p) throws DuplicatePresetException {
		// The name is read at insert time; renaming a preset later leaves it under its old key.
		if (this.presets.containsKey(p.getName())) {
			throw new DuplicatePresetException();
		}
		this.presets.put(p.getName(), p);
	}

	public void restorePresets() {
		restoreSnapshot();
	}

	/**
	 * Read preset definitions from an xml file and return the list of presets.
	 * <p>
	 * 
	 * @param datafile
	 *            the file to read.
	 * @return a collection of preset definitions.
	 * @throws FileNotFoundException
	 *             if the file does not exist.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static Collection readXml(File datafile) throws IOException,
			ParserConfigurationException, SAXException {
		// Only Preset elements are collected, wherever they sit in the document.
		Collection results = new ArrayList();
		if (!datafile.exists()) {
			throw new FileNotFoundException(datafile.getPath());
		}
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		// Reject DOCTYPE declarations so no external entities are resolved.
		builderFactory.setFeature(
				"http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document document = builder.parse(datafile);

		NodeList items = document.getElementsByTagName("Preset");
		for (int i = 0; i < items.getLength(); i++) {
			results.add(Preset.fromElement(items.item(i)));
		}

		return results;
	}

	/**
	 * Write the current set of defined presets to file.
	 */
	public void savePresets() {
		File presetsFile = getPresetFile();
		saveToFile(presetsFile);
	}

	protected void saveToFile(File presetsFile) {
		try {
			// The snapshot is taken only once the write succeeds, so a failed save leaves the
			// previous restore point in place.
			writeXml(presetsFile, presets.values());
			takeSnapshot();
			notifyListeners();
		} catch (Exception e) {
			/*
			 * Log the error and display a message to the user.
			 */
			LOG.error("Problem saving to save File", e);
			UserMessage.error(LocalizedMessages
					.getMessage(MessageKey.unexpected_error));
		}
	}

	private File getPresetFile() {
		File dataDir = SimMerge.getAppDataDir();
		File presetsFile = new File(dataDir, "presets.xml");
		return presetsFile;
	}

	/**
	 * Write a collection of preset definitions to an xml file.
	 * <p>
	 * 
	 * @param outputFile
	 *            the file to write.
	 * @param presets
	 *            the collection of definitions to write.
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public static void writeXml(final File outputFile, Collection presets)
			throws ParserConfigurationException, TransformerException {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("Presets");
		document.appendChild(root);

		// Use the Preset class itself to write the interesting bits:
		for (Iterator iter = presets.iterator(); iter.hasNext();) {
			Preset p = (Preset) iter.next();
			root.appendChild(p.toElement(document));
		}

		// Serialises only the root element, with the Transformer defaults and no indentation.
		DOMSource source = new DOMSource(document.getDocumentElement());

		StreamResult result = new StreamResult(outputFile);
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.transform(source, result);
	}

	public Collection getPresets() {
		// Returns a copy, so callers cannot change the map, though the Preset objects are shared.
		return new ArrayList(presets.values());
	}

	public void addListener(PresetListener listener) {
		listeners.add(listener);
	}

	private void notifyListeners() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			PresetListener p = (PresetListener) iter.next();
			// Each listener gets its own fresh copy of the presets.
			p.presetsChanged(getPresets());
		}
	}

	/**
	 * Return the named {@link Preset}, or null if it doesn't exist.
	 * <p>
	 * 
	 * @param name
	 *            the name of the preset to locate.
	 * @return the preset with the given name or null if no such preset
	 *         exists.
	 */
	public Preset getPreset(String name) {
		return (Preset) presets.get(name);
	}

	private void loadPresets() {
		final File presetFile = getPresetFile();
		if (presetFile.exists()) {

			try {
				final Collection loaded = readXml(presetFile);
				// The map is cleared only after a successful parse; on a read error it keeps its
				// previous contents and no snapshot is taken.
				presets.clear();
				/*
				 * Later duplicate names overwrite earlier ones:
				 */
				for (final Iterator iter = loaded.iterator(); iter.hasNext();) {
					Preset p = (Preset) iter.next();
					presets.put(p.getName(), p);
				}
				
				// Loaded presets are already backed up, but the snapshot records the set of
				// presets for restorePresets().
				takeSnapshot();
			} catch (FileNotFoundException e) {
				UserMessage
						.error(LocalizedMessages.formatMessage2(
								MessageKey.file_does_not_exist,
								FileUtil.displayName(presetFile)));
			} catch (IOException e) {
				UserMessage.error(LocalizedMessages.formatMessage2(
						MessageKey.error_reading_file, FileUtil.displayName(presetFile)));
			} catch (ParserConfigurationException e) {
				LOG.error("Error creating parser", e);
				UserMessage.error(LocalizedMessages.formatMessage2(
						MessageKey.error_reading_file, FileUtil.displayName(presetFile)));
			} catch (SAXException e) {
				LOG.error("Error with file format", e);
				UserMessage.error(LocalizedMessages.formatMessage2(
						MessageKey.error_reading_file, FileUtil.displayName(presetFile)));
			}

		} else {
			// No preset file: start with an empty set.
			presets.clear();
			takeSnapshot();
		}
	}

	/**
	 * Remove the given preset from the collection if it exists.
	 * <p>
	 * 
	 * @param preset
	 *            the name of the preset to remove if it exists.
	 * @return the {@link Preset} removed, or null if no such preset exists.
	 */
	public Preset removePreset(String preset) {
		// Unlike saving, removal does not notify listeners or touch the snapshot.
		return (Preset) presets.remove(preset);
	}

	public boolean hasPreset(String p) {
		return presets.containsKey(p);
	}

}
