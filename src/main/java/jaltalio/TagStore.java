package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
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
 * A collection of auditing tags.
 * <p/>
 * This class maintains the local shared collection of tags.  Only one such
 * store is created, through getInstance().
 */
public class TagStore
{
	/** true if tag names are case-sensitive when matching tags to strings; default is false */
	public static boolean caseSensitive = false;
	
	private static final Logger logger = Logger.getLogger(TagStore.class);
	/**
	 * Written into the root element on save and compared on load; a file whose version differs is
	 * backed up before it is parsed.
	 */
	private static String currentVersion = "20130109";
	private static TagStore instance;
	
	/**
	 * Lazily creates and loads the single store on first use; there is no synchronization, so
	 * concurrent first calls could each build one.
	 */
	public static TagStore getInstance()
	{
		if (instance == null)
		{
			instance = new TagStore(getDefaultFile(), currentVersion);
			instance.load();
		}
		
		return instance;
	}

	/**
	 * True once getInstance() has run at least once, even if the file failed to load.
	 */
	public static boolean isLoaded()
	{
		return instance != null;
	}
	
	private final Collection listeners = new LinkedHashSet();
	private final File file;
	private final String version;
	private Map tagMap;
	
	private final Transformer transformer;

	private final DocumentBuilder documentBuilder;
	
	public static File getDefaultFile()
	{
		return new File(SimMerge.getConfigDir(), "tags.xml");
	}
	
	private TagStore(File file, String version)
	{
		this.file = file;
		this.version = version;
		// Keys are tag names run through normalizeKey, so lookups ignore case and surrounding
		// spaces unless caseSensitive is set.
		tagMap = new CaseInsensitiveMap(this);

		Transformer transformer = null;
		DocumentBuilder builder = null;
		try
		{
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			try
			{
				// tags files need no DOCTYPE; refusing one keeps external entities out
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e)
			{
				// Fallback for parsers that reject the feature name; entity references are then
				// left unexpanded.
				builderFactory.setExpandEntityReferences(false);
			}
			builder = builderFactory.newDocumentBuilder();

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		} catch (Throwable t)
		{
			logger.error("Unable to create XML transformer and document builder", t);
		}
		this.transformer = transformer;
		this.documentBuilder = builder;
	}


	/**
	 * Only direct child elements named "tag" are read; nested ones and other nodes are skipped.
	 */
	static Set parseTags(Element parent)
	{
		Set tags = new HashSet();
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node n = list.item(i);
			if ("tag".equals(n.getNodeName()) && n instanceof Element)
			{
				AuditTag tag = parseTag((Element) n);
				if (tag != null)
					tags.add(tag);
			}
		}

		return tags;
	}

	static AuditTag parseTag(Element element)
	{
		String idText = element.getAttribute("id");
		String name = element.getAttribute("name");
		String comment = element.getAttribute("desc");
		TagColor color = TagColor.fromName(element.getAttribute("color"));
		UUID uuid = null;

		// An id that is not a valid UUID makes fromString throw, which aborts the whole read in
		// readTags.
		if (idText != null && !idText.isEmpty())
			uuid = UUID.fromString(idText);
		else
		{
			// tags without an id get a fresh random one
			uuid = UUID.randomUUID();
		}
		
		return new AuditTag(uuid, name, comment, color);
	}
	
	static Element createTagElement(Document doc, AuditTag tag)
	{
		Element element = doc.createElement("tag");
		element.setAttribute("id", tag.getUuid().toString());
		element.setAttribute("name", tag.getName());
		element.setAttribute("desc", tag.getComment());
		element.setAttribute("color", tag.getType().name());
		return element;
	}

	static Element createTagsElement(Document doc, Collection snapshots)
	{
		Element element = doc.createElement("tags");
		for (Object snapshot : snapshots)
		{
			element.appendChild(createTagElement(doc, (AuditTag) snapshot));
		}

		return element;
	}


	public void load()
	{
		// A missing or unreadable file yields an empty set, which clears every tag through
		// replaceTags.
		Collection tags = readTags(file);
		replaceTags(tags);
	}

	public void save()
	{
		writeTags(file, getTags());
	}

	/**
	 * Never returns null; on any error the result is empty, or whatever was parsed before the
	 * failure point.
	 */
	public Set readTags(File file)
	{
		Set tags = new HashSet();
		if (file != null && file.isFile())
		{
			try
			{
				Document doc = documentBuilder.parse(file);
				Element element = doc.getDocumentElement();
				String name = element.getNodeName();

				String docVersion = element.getAttribute("version");
				// A wrong root name or version only triggers a backup; the tags are still parsed
				// from the same element.
				if (!"tags".equals(name) || !version.equals(docVersion))
				{
					backupFile(file, docVersion);
				}

				tags = parseTags(element);
			} catch (Exception e)
			{
				logger.error("Unable to load tags file: " + file.getName(), e);
			}
		} else
			logger.warn("Auditing Tags XML file not found");
		return tags;
	}

	/**
	 * Returns false rather than throwing when the document cannot be built or written.
	 */
	public boolean writeTags(File file, Collection tags)
	{
		try
		{
			Document doc = documentBuilder.newDocument();
			Element element = createTagsElement(doc, tags);
			// Stamping the version here is what lets readTags skip the backup on the next load.
			element.setAttribute("version", version);
			doc.appendChild(element);

			DOMSource source = new DOMSource(doc.getDocumentElement());
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
		} catch (Exception e)
		{
			logger.error("Unable to save Auditing Tags in XML file", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns a collection of all tags.
	 */
	public Set getTags()
	{
		// Returns copy to avoid concurrency - users can iterate
		// the returned result without concern for iterators being invalidated.
		return new HashSet(tagMap.values());
	}

	/**
	 * Null or empty names return null before the map is consulted.
	 */
	public AuditTag getTag( String tagName )
	{
		if (tagName == null || tagName.isEmpty())
			return null;

		return (AuditTag) tagMap.get(tagName);
	}


	/**
	 * Replaces current tag set with new tag set while preserving identities of any tags with matching IDs.
	 */
	public void replaceTags(Collection newTags)
	{
		// Snapshot taken before any change so listeners receive both the before and after sets.
		Collection oldTags = new HashSet(tagMap.values());

		if (newTags != null && !newTags.isEmpty())
		{
			// Keys still left in this set after the loop belong to tags absent from newTags and
			// are removed.
			Set oldTagKeys = new HashSet(tagMap.keySet());

			// for each new tag, see if the id matches an old tag
			// if so, reuse the old tag instance (copying over fields from new tag);
			// if not, then new instance is ok

			// before adding any renamed tag to the map, add all new tags to a cache
			// keyed by oldName
			// this avoids clobbering a tag whose name hasn't yet been changed
			Set fixTags = new HashSet();

			for (Object newTag1 : newTags)
			{
				AuditTag newTag = (AuditTag) newTag1;
				OriginalTag origTag;
				boolean found = false;
				// Only OriginalTag carries the name a tag had before editing, so only those can be
				// matched to an existing instance and renamed.
				if (newTag instanceof OriginalTag)
				{
					origTag = (OriginalTag) newTag;
					String oldName = origTag.getOriginalName();
					AuditTag oldTag = (AuditTag) tagMap.get(oldName);
					if (oldTag != null)
					{
						copyTag(oldTag, newTag);
						fixTags.add(oldTag);  // dangerous to fix it now because oldname still present in map, could clobber completely different tag with same name
						found = true;
						oldTagKeys.remove(normalizeKey(oldTag.getName()));

						// but don't fix yet in case another tag is renamed to this name which already exists
						// if we call addTag() now it will blow away that tag (since we're replacing its value in the HashMap)
					} else
					{
						// oldTag not found, so this isn't an updated tag
						AuditTag tag = new AuditTag(newTag);
						fixTags.add(tag);  // dangerous to fix it now in case this tag is renamed to the same name as another tag
						found = true;
						oldTagKeys.remove(normalizeKey(tag.getName()));
					}
				}
				// Plain tags are added straight away; a tag with the same normalized name is
				// replaced.
				if (!found)
				{
					addTag( newTag );
					oldTagKeys.remove(normalizeKey(newTag.getName()));
				}
			}
			
			// any old tags that weren't replaced might have to be removed
			removeTags(oldTagKeys);

			// Added only after removal, so a tag renamed to a name another tag is leaving keeps
			// its place instead of being deleted.
			for (Object fixTag : fixTags)
			{
				addTag((AuditTag) fixTag);
			}
			// Snapshots that point at removed tags lose those tags from their tag sets; a renamed
			// tag is back in the store by now, so its snapshots keep it.
			refreshReferences();
		} else
		{
			// An empty or null collection clears every tag.
			tagMap.clear();
		}

		// Listeners run synchronously on the caller's thread, in registration order.
		notifyListeners(oldTags, tagMap.values());
	}

	public AuditTag getTagOrDefault(String tagName)
	{
		AuditTag tag = getTag(tagName);
		if (tag != null)
			return tag;
		// Falls back to a new unregistered tag with the next unused color; it is not added to the
		// store.
		return new AuditTag(tagName, "", TagUtil.nextAvailableColor());
	}

	private void removeTags(Collection oldTags)
	{
		for (Object oldTag : oldTags)
		{
			tagMap.remove(oldTag);
		}
	}

	private void refreshReferences()
	{
		Collection snapshots = AuditStore.getInstance().getAuditRecords();
		Collection modifiedSnaps = new HashSet();

		if (snapshots != null)
		{
			for (Object snapshot1 : snapshots)
			{
				Snapshot snapshot = (Snapshot) snapshot1;
				boolean refsUndefinedTag = referencesRemovedTag(snapshot);
				if (refsUndefinedTag)
				{
					modifiedSnaps.add(snapshot);
				}
			}
		}
	}

	/**
	 * The old instance keeps its UUID and identity, so references to it stay valid after a rename.
	 */
	private void copyTag(AuditTag oldTag, AuditTag newTag)
	{
		// ignore id, nothing else to do
		oldTag.setName(newTag.getName());
		oldTag.setComment(newTag.getComment());
		oldTag.setType(newTag.getType());
	}

	/**
	 * Normalize tagname element for hashing in tagMap (convert to lowercase unless case-sensitive is set true)
	 */
	public static String normalizeKey(String key)
	{
		if (key == null)
			return null;
		key = key.trim();
		if (caseSensitive)
			return key;
		// Lowercasing uses the application's default locale, so the same name may map to different
		// keys under different locales.
		return key.toLowerCase(LocalizedMessages.getDefaultLocale());
	}

	/**
	 * Adds a new (unknown) tag to tag store.
	 *
	 * @param tag If a tag with the same name as <code>tag</code> already
	 *            exists, it will be replaced.
	 */
	public void addTag(AuditTag tag)
	{
		if (tag == null || tag.getName() == null)
			throw new IllegalArgumentException();

		// The name is used as given; the map normalizes it into the key.
		tagMap.put(tag.getName(), tag);
	}


	/**
	 * Checks if a specific snapshot refers to any tags that can no longer be located in the tag store,
	 * and drops those tags from the snapshot's tag set.
	 *
	 * @return true if the snapshot references an undefined tag, false otherwise
	 */
	boolean referencesRemovedTag(Snapshot snapshot)
	{
		if (snapshot == null)
			return false;

		Set tagNames = snapshot.getTags();
		int origSize = tagNames.size();
		// Mutates the snapshot's own tag set in place, dropping tags no longer held in the store.
		tagNames.retainAll(tagMap.values());

		return origSize != tagNames.size();
	}

	/**
	 * Called if the tags file has an outdated format, to backup the original tags file.
	 */
	protected void backupFile(File file, String oldVersion)
	{
		// The backup is named after the current version, so each later upgrade overwrites it; the
		// old version argument is not used.
		File backupFile = new File(FileUtil.getPath(file) + ".pre-" + version);
		if (backupFile.isFile())
		{
			backupFile.delete();
		}

		try
		{
			FileUtil.copyFile(file, backupFile);
		} catch (IOException e)
		{
			logger.error("Unable to backup outdated tags.xml file", e);
		}
	}

	public void addListener(TagListener listener)
	{
		listeners.add(listener);
	}

	protected void notifyListeners(Collection oldTags, Collection newTags)
	{
		for (Object listener : listeners)
		{
			TagListener tagListener = (TagListener) listener;
			tagListener.onTagsChanged(oldTags, newTags);
		}
	}

	/**
	 * Check if tag name exists already.
	 * Checks using case-insensitive name (if both names normalized for hashing in tagMap)
	 * @return true if tag already exists with this name
	 */
	public boolean containsTag(String tagName)
	{
		return getTag(tagName) != null;
	}

}
