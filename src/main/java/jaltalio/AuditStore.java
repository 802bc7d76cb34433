/*
 * Keeps audit snapshots in memory, keyed by a string path that locates a merge node through its
 * chain of labels in the Target or Contributor flavor. It also reads and writes them as an
 * audit-data XML document and tracks up to ten recently edited comments. One shared instance is
 * made lazily. Callers set the input and output files; loadAudits then parses the file, checks
 * each path against the comparison's root node and replaces the whole map, while setAudit and
 * updateAudits change single entries. Whole-map replacement calls onHasAuditsChanged and clears
 * the changed flag, entry updates call onAuditsUpdated and set it, and a successful saveAudits
 * clears it.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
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
 * Data structure that tracks the SBS nodes that have extra state attached to
 * them.
 */
public class AuditStore
{
	private static final Logger logger = Logger.getLogger(AuditStore.class);
	
	/**
	 * Created by getInstance with no file; the static query methods below treat a missing instance
	 * as having no audits and no changes.
	 */
	private static AuditStore instance;

	private final ArrayList listeners = new ArrayList();

	/** XML file from which audit data is read */
	private File auditFile;
	/** XML file to which audit data is written */
	private File outputFile;

	private final String version;

	/**
	 * Maps the path string from computePath to its Snapshot; replaced wholesale by setAudits and
	 * edited entry by entry by putAudit.
	 */
	private Map audits;

	/**
	 * Set by notifyListeners after entry updates, and cleared by fireAuditsChanged after a
	 * whole-map replacement and by a successful saveAudits.
	 */
	private boolean changed;
	
	/**
	 * Pairs of (comment text, last-modified date), newest first, at most ten, each text at most
	 * once; maintained only by addRecentEntry.
	 */
	private List recentEntries;
	/**
	 * Cache of just the texts from recentEntries, rebuilt by getRecentPaths and reset to null
	 * whenever addRecentEntry changes the list.
	 */
	private List recentPaths;

	private final Transformer transformer;
	private final DocumentBuilder documentBuilder;

	/**
	 * Creates the store on first use with no audit file and the fixed version string that
	 * saveAudits writes and loadAudits compares against.
	 */
	public static AuditStore getInstance()
	{
		if (instance == null)
			instance = new AuditStore(null, "20130602");

		return instance;
	}

	public static boolean isModified()
	{
		return isInstantiated() && instance.isChanged();
	}

	public static boolean hasAudits()
	{
		return isInstantiated() && instance.hasAuditEntries();
	}

	public static boolean isInstantiated()
	{
		return instance != null;
	}

	/**
	 * Input and output start as the same file; setAuditFile and setOutputFile can point them
	 * apart.
	 */
	private AuditStore(File file, String version)
	{
		this.auditFile = file;
		this.outputFile = file;

		this.version = version;
		this.audits = new HashMap();
		this.changed = false;

		recentEntries = new LinkedList();

		Transformer transformer = null;
		DocumentBuilder documentBuilder = null;
		try
		{
			transformer = TransformerFactory.newInstance().newTransformer();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so that external entities are never resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilder = factory.newDocumentBuilder();

			// Pretty-prints saved XML with a four-space indent; the indent-amount key is an
			// Apache-specific output property.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		}
		catch (Throwable e)
		{
			logger.error("Unable to create XML transformer and document builder", e);
		}

		// Assigned from locals after the try so each final field is set exactly once, to null if
		// creation threw.
		this.transformer = transformer;
		this.documentBuilder = documentBuilder;
	}

	/**
	 * Set the file that will be used as INPUT to read auditing data from.
	 */
	public void setAuditFile(File file)
	{
		auditFile = file;
	}

	/**
	 * Set the file that will be used to write OUTPUT auditing data to.
	 */
	public void setOutputFile(File file)
	{
		outputFile = file;
	}

	/**
	 * Returns null when the node has neither a Target nor a Contributor path, or when nothing is
	 * stored under its path.
	 */
	public Snapshot getAudit(MergeNode2 node)
	{
		return getAuditForPath(computePath(node));
	}

	private Snapshot getAuditForPath(String path)
	{
		if (path == null)
			return null;

		return (Snapshot)audits.get(path);
	}

	/**
	 * Wraps the single change so it goes through updateAudits and listeners receive the same
	 * one-element list form.
	 */
	public void setAudit(MergeNode2 node, Snapshot audit)
	{
		List list = new ArrayList();
		list.add(Pair.create(node, audit));

		updateAudits(list);
	}

	/**
	 * Takes Pairs of (MergeNode2, Snapshot); null or empty input returns before any listener is
	 * called or changed is set.
	 */
	public void updateAudits(List list)
	{
		if (list == null || list.isEmpty())
			return;

		// Previous snapshots, one per input pair and in the same order, so listeners can match old
		// to new by index; null where there was none or the node had no path.
		List list1 = new ArrayList();
		Iterator iterator = list.iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			Pair pair = (Pair)iterator.next();
			list1.add(putAudit((MergeNode2)pair.first, (Snapshot)pair.second));

		} while (true);
		// Listeners are called once per batch, after every entry has been stored.
		notifyListeners(list, list1);
	}

	/**
	 * Returns the snapshot previously stored under the node's path; a node without a path is
	 * logged and not stored.
	 */
	private Snapshot putAudit(MergeNode2 node, Snapshot audit)
	{
		String path = computePath(node);
		if (path == null)
		{
			logger.info((new StringBuilder()).append("Unable to add auditing data to SBSNode because it doesn't have a root System: ").append(node).toString());
			return null;
		}
		// A later audit for the same path overwrites the earlier one; a null audit is stored as a
		// null value rather than removing the key.
		Snapshot audit1 = (Snapshot)audits.put(path, audit);
		if (audit != null)
			addRecentEntry(audit.getDescription(), audit.getLastModified());
		
		return audit1;
	}

	/**
	 * Reads auditFile, offers to import unknown tags, warns about paths that no longer resolve,
	 * then installs the result with setAudits; a missing file installs an empty map.
	 */
	public void loadAudits(Window window, ComparisonRunner comparisonRunner)
	{
		Map audits = null;

		if (auditFile != null && auditFile.isFile())
		{
			String version = null;
			try
			{
				// Any exception in this block is caught below; audits then holds whatever was
				// assigned before it, and setAudits turns null into an empty map.
				Document doc = documentBuilder.parse(auditFile);
				Element root = doc.getDocumentElement();

				String rootName = root.getNodeName();
				version = root.getAttribute("version");

				// If the root (audit-data) element is invalid or does not
				// have a matching version number, backup the file before
				// attempting to parse it.
				if (!"audit-data".equals(rootName) || !this.version.equals(version))
					backupFile(auditFile, version);

				// Only element children are considered; if several audits or tags elements appear,
				// the last of each wins.
				Element auditElement = null;
				Element tagsElement = null;

				NodeList list = root.getChildNodes();

				for (int i = 0; i < list.getLength(); i++)
				{
					Node node = list.item(i);

					if (node instanceof Element)
					{
						Element element = (Element)node;

						if ("audits".equals(node.getNodeName()))
							auditElement = element;
						else if ("tags".equals(node.getNodeName()))
							tagsElement = element;

						// allow the list of tags that the user auditing data
						// mentions to be imported in to the tag store.
					}
				}

				if (tagsElement != null)
				{
					Set existingTags = TagStore.parseTags(tagsElement);

					if (!existingTags.isEmpty())
					{
						// Becomes true as soon as one tag name in the file is unknown to the
						// TagStore; if every name is known no dialog appears.
						boolean importTags = false;

						TagStore tagStore = TagStore.getInstance();

						for (Iterator iter = existingTags.iterator(); iter.hasNext();)
						{
							AuditTag tag = (AuditTag)iter.next();
							String tagName = tag.getName();
							if (!tagStore.containsTag(tagName))
							{
								importTags = true;
								break;
							}
						}

						if (importTags)
						{
							int result = JOptionPane.showConfirmDialog(
									window,
									LocalizedMessages.getMessage(MessageKey.auditing_import_new_tags),
									LocalizedMessages.getMessage(MessageKey.auditing_import_new_tags_title),
									JOptionPane.YES_NO_OPTION);

							if (result == JOptionPane.YES_OPTION)
							{
								// The dialog is modal, so setVisible blocks until it closes; this
								// runs before parseAudits, so parseTag looks names up in whatever
								// the TagStore holds afterwards.
								PreferencesDialog preferencesDialog = new PreferencesDialog(window);
								preferencesDialog.setModal(true);
								IconLoader.applyIcon(preferencesDialog);

								int tabCount = preferencesDialog.getTabCount();
								for (int i = 0; i < tabCount; i++)
								{
									// Opens on the first AuditingPreferencesPanel tab and hands it
									// the file's tags; without such a tab the dialog opens on its
									// default tab.
									PreferencePanel panel = preferencesDialog.getPanel(i);
									if (panel instanceof AuditingPreferencesPanel)
									{
										preferencesDialog.selectTab(i);
										AuditingPreferencesPanel auditingPanel = (AuditingPreferencesPanel)panel;
										auditingPanel.setTags(existingTags);
										break;
									}
								}
								preferencesDialog.setVisible(true);
							}
						}
					}
				}

				audits = parseAudits(auditElement);
				
				// Ensure that SBSS audit nodes map on to existing nodes
				
				Set set = audits.keySet();
				// keySet is a view, so removing null here also drops any null-keyed entry from
				// audits itself.
				set.remove(null);
				
				// Maps every remaining path to the node it resolves to under the current
				// comparison's root, or to null when it no longer resolves.
				Map paths = resolvePaths(
						comparisonRunner.getResult().getRootNode(),
						set);
				
				// Any unresolved path leads to a scrollable list of those paths, one per line, and
				// a question whether to load anyway.
				if (paths.containsValue(null) || paths.size() < audits.size())
				{
					StringBuilder stringBuilder = new StringBuilder();
					
					for (Iterator iterator = set.iterator(); iterator.hasNext();)
					{
						String nodePath = (String)iterator.next();
						MergeNode2 sbsNode = (MergeNode2)paths.get(nodePath);
						
						if (sbsNode == null)
						{
							stringBuilder.append(nodePath).append('\n');
						}
					}
					
					// Header and footer are both given the width 400 also used for the scroll
					// pane.
					final String localizedHeader = UserMessage.toHtml(
							LocalizedMessages.getMessage(MessageKey.auditing_loaded_missing_nodes_1), 400);
					
					final String localizedFooter = UserMessage.toHtml(
							LocalizedMessages.getMessage(MessageKey.auditing_loaded_missing_nodes_2), 400);
					
					JTextArea textArea = new JTextArea(stringBuilder.toString().trim());
					JScrollPane scrollPane = new JScrollPane(textArea);
					scrollPane.setPreferredSize(new Dimension(400, 100));
					
					int result = JOptionPane.showOptionDialog(
							window,
							new Object[] { localizedHeader, scrollPane, localizedFooter},
							LocalizedMessages.getMessage(MessageKey.auditing_menu_load),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, null, JOptionPane.YES_OPTION);
					
					// Declining returns before setAudits, so the store's current audits and
					// changed flag stay as they were; accepting loads the unresolved entries as
					// well.
					if (result != JOptionPane.YES_OPTION)
						return;
				}
				logger.info(paths);
			}
			catch (Exception e)
			{
				logger.error((new StringBuilder()).append("Unable to load audits file: ").append(auditFile.getName()).toString(), e);
			}

			// Reached after a clean load, an accepted warning or a caught exception.
			setAudits(audits);
		}
		else
		{
			if (auditFile != null)
				logger.warn("No Auditing Data XML file could be found");

			// audits is still null here, so the store is reset to an empty map and listeners are
			// told it holds none.
			setAudits(audits);
		}
	}

	/**
	 * Keeps only audit children whose parsed snapshot passes TagUtil.hasAuditState, keyed by their
	 * path attribute; a repeated path keeps the later element.
	 */
	protected Map parseAudits(Element element)
	{
		Map audits = new HashMap();

		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if ("audit".equals(node.getNodeName()) && node instanceof Element)
			{
				Element auditElement = (Element)node;
				Snapshot audit = parseAudit(auditElement);
				// DOM getAttribute returns an empty string, not null, for a missing attribute, so
				// such an audit is stored under the empty key.
				String path = auditElement.getAttribute("path");

				if (TagUtil.hasAuditState(audit))
					audits.put(path, audit);
			}
		}

		return audits;
	}

	/**
	 * Reads the attributes buildAudits writes: timestamps in epoch milliseconds, reviewed as true
	 * or false, and tags as name children resolved through the TagStore.
	 */
	protected Snapshot parseAudit(Element element)
	{
		String user = element.getAttribute("user");
		String timestamp = element.getAttribute("timestamp");
		String reviewed = element.getAttribute("reviewed");
		String commentEncoded = element.getAttribute("comment");
		String commentTimestamp = element.getAttribute("comment_timestamp");

		long junkTime = 0;
		Date date = null;
		Date comment_date = null;
		// Boolean.valueOf is true only for "true" in any letter case; a missing or other value
		// reads as not reviewed.
		boolean isReviewed = Boolean.valueOf(reviewed);
		Date timestampDate = parseDate(timestamp);
		Date commentTimestampDate = parseDate(commentTimestamp);
		Set tags = new HashSet();

		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if ("tag".equals(node.getNodeName()) && node instanceof Element)
			{
				AuditTag tag = parseTag((Element)node);
				if (tag != null)
					tags.add(tag);
			}
		}

		Snapshot audit = new Snapshot(user, timestampDate, isReviewed, commentEncoded, tags);
		// When present, the comment timestamp replaces the snapshot's last-modified date, which
		// then feeds the recent-entry list.
		if (commentTimestampDate != null)
			audit.setLastModified(commentTimestampDate);
		
		// Registers the comment as a recent entry even when the audit is then dropped for having
		// no audit state.
		addRecentEntry(commentEncoded, audit.getLastModified());
		
		if (!TagUtil.hasAuditState(audit))
			return null;
		return audit;
	}

	/**
	 * Inverse of formatDate: an empty or missing attribute gives null, a non-numeric one is logged
	 * and also gives null, and "1000" gives one second after the epoch.
	 */
	private Date parseDate(String timestamp)
	{
		Date date = null;
		
		try
		{
			if (timestamp != null && !timestamp.isEmpty())
				date = new Date(Long.parseLong(timestamp));
		}
		catch(Exception e)
		{
			logger.error("Exception while parsing timestamp of Auditing data XML element", e);
		}
		return date;
	}

	/**
	 * Returns whatever the TagStore holds for the name; parseAudit skips null results.
	 */
	protected AuditTag parseTag(Element element)
	{
		String tagName = element.getAttribute("name");
		return TagStore.getInstance().getTag(tagName);
	}

	/**
	 * changed is cleared only when writing succeeds, so a failed save still reports unsaved
	 * changes.
	 */
	public void saveAudits()
	{
		try
		{
			// Writes an audit-data root carrying this store's version, then the audits element,
			// then a tags element listing every tag used by any stored snapshot.
			Document document = documentBuilder.newDocument();

			Element root = document.createElement("audit-data");
			root.setAttribute("version", version);
			document.appendChild(root);

			root.appendChild(buildAudits(document, audits));

			// collect the tags used by all audits
			Set tags = new HashSet();
			for (Iterator iter = audits.values().iterator(); iter.hasNext();)
			{
				Snapshot snapshot = (Snapshot)iter.next();
				if (snapshot != null)
					tags.addAll(snapshot.getTags());
			}

			// The tags element is left out when no snapshot has tags.
			if (!tags.isEmpty())
			{
				root.appendChild(TagStore.createTagsElement(document, tags));
			}

			// Output goes to outputFile, which may differ from the file loadAudits read.
			DOMSource domSource = new DOMSource(document.getDocumentElement());
			StreamResult result = new StreamResult(outputFile);
			transformer.transform(domSource, result);

			changed = false;
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
	}

	/**
	 * Static and parameterized by map, so any path-to-Snapshot map can be written in the format
	 * parseAudits reads back.
	 */
	static Element buildAudits(Document document, Map audits)
	{
		Element auditsElement = document.createElement("audits");
		
		Iterator iter = audits.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Snapshot audit = (Snapshot)entry.getValue();
			
			// Entries without audit state are not written, matching the filter parseAudits applies
			// when reading.
			if (!TagUtil.hasAuditState(audit))
				continue;

			// Null comment and user are written as empty strings.
			String comment = audit.getDescription();
			if (comment == null)
				comment = "";
			
			String user = audit.getName();
			if (user == null)
				user = "";
			
			Element auditElement = document.createElement("audit");
			auditElement.setAttribute("path", (String)entry.getKey());
			auditElement.setAttribute("user", user);
			// Dates are written as epoch milliseconds, or empty when null, so parseDate restores
			// them exactly, null included.
			auditElement.setAttribute("timestamp", formatDate(audit.getDate()));
			auditElement.setAttribute("reviewed", String.valueOf(audit.isActive()));
			auditElement.setAttribute("comment", comment);
			auditElement.setAttribute("comment_timestamp", formatDate(audit.getLastModified()));
			
			for(AuditTag tag : (Set<AuditTag>)audit.getTags())
			{
				Element tagElement = document.createElement("tag");
				tagElement.setAttribute("name", tag.getName());
				auditElement.appendChild(tagElement);
			}
			
			auditsElement.appendChild(auditElement);
		}

		return auditsElement;
	}
	
	private static String formatDate(Date date)
	{
		String timeString = "";
		
		if (date != null)
			timeString = String.valueOf(date.getTime());
		
		return timeString;
	}
	
	/**
	 * Keeps recentEntries newest first, at most ten long, each key once: a new pair goes before
	 * the first entry whose date is not later than its own, and any older pair with the same key
	 * is removed. Blank keys and null dates are ignored.
	 */
	protected void addRecentEntry(String path, Date date)
	{
		if (path == null || path.trim().isEmpty() || date == null)
			return;
		
		boolean added = false;
		for (int i = 0; i < recentEntries.size(); i++)
		{
			Pair entry = (Pair)recentEntries.get(i);
			
			if (!added)
			{
				if (date.compareTo((Date)entry.second) >= 0)
				{
					recentEntries.add(i, new Pair(path, date));
					// Steps past the inserted pair; the old entry now sits at i and is still
					// checked below for a matching key.
					i++;
					added = true;
				}
			}
				
			// Example: list [(x, 5), (y, 3)] and new (y, 4): it is inserted at index 1 before (y,
			// 3), then (y, 3) matches the key and is removed, giving [(x, 5), (y, 4)].
			if (entry.first.equals(path))
			{
				recentEntries.remove(i);
				i--;
			}				
		}
		
		// A date older than every entry is appended only while there is room; a full list of ten
		// newer entries leaves it out.
		if (!added && recentEntries.size() < 10)
		{
			recentEntries.add(new Pair(path, date));
			added = true;
		}
		
		if (added)
		{
			// Trims the oldest entries after an insertion pushes the list past ten.
			while (recentEntries.size() > 10)
				recentEntries.remove(recentEntries.size() - 1);
			
			recentPaths = null;
		}
	}	
	
	/**
	 * Returns the recent keys newest first, as a fresh list on each call so callers cannot alter
	 * the cache.
	 */
	public List getRecentPaths()
	{
		if (recentPaths == null)
		{
			recentPaths = new ArrayList();

			for(Iterator iterator = recentEntries.iterator(); iterator.hasNext();)
			{
				Pair entry = (Pair)iterator.next();
				recentPaths.add(entry.first);
			}
		}
		
		return new ArrayList(recentPaths);
	}
	
	public boolean isChanged()
	{
		return changed;
	}

	public boolean hasAuditEntries()
	{
		return audits != null && !audits.isEmpty();		
	}

	/**
	 * Replacing the map marks the store unmodified and tells listeners whether it now holds
	 * audits.
	 */
	protected void setAudits(Map audits)
	{
		if (audits == null)
			audits = new HashMap();

		this.audits = audits;
		fireAuditsChanged();
	}

	/**
	 * Returns the map's live values view, so later puts show up in it.
	 */
	Collection getAuditRecords()
	{
		return audits.values();
	}

	public void addListener(AuditListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Both lists go unchanged to every listener in registration order; changed is set even when
	 * there are no listeners.
	 */
	protected void notifyListeners(List list, List list1)
	{
		changed = true;
		AuditListener listener;
		// The call sits in the loop's update clause, so each listener is fetched in the body and
		// called right after.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onAuditsUpdated(list, list1))
			listener = (AuditListener)iterator.next();

	}

	protected void fireAuditsChanged()
	{
		changed = false;
		AuditListener listener;
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onHasAuditsChanged(hasAuditEntries()))
			listener = (AuditListener)iterator.next();

	}
	
	/**
	 * Returns a map of paths to nodes.
	 */
	private Map resolvePaths(MergeNode2 rootNode, Collection paths)
	{
	    // Every input path gets a key, with a null value when it does not resolve; loadAudits
	    // relies on those nulls.
	    Map map = new HashMap();
	    
	    for (Iterator iterator = paths.iterator(); iterator.hasNext();)
	    {
	        String path = (String)iterator.next();
	        MergeNode2 nodeForPath = resolvePath(rootNode, path);
	        map.put(path, nodeForPath);
	    }
	    
	    return map;
	}	

	/**
	 * Reverses buildPath: parts[0] names the flavor and parts[1] the first node of the path, taken
	 * to be rootNode, so matching starts at parts[2]. Because labels may contain slashes, a part
	 * that only begins some child's label is joined with following parts until a label matches
	 * exactly.
	 */
	protected MergeNode2 resolvePath(MergeNode2 rootNode, String path)
	{
		if (path == null)
			return null;

		String[] parts = path.split("/"); 

		String flavorName = parts[0];
		ModelTarget flavor;
		try
		{
			// Any exception from fromString is logged and the path is treated as unresolved.
			flavor = ModelTarget.fromString(flavorName);
		}
		catch(Exception e)
		{
			logger.warn("Unabled to find TreeFlavor with name '" + flavorName + "'");
			return null;
		}

		MergeNode2 parent = rootNode;
		for(int i = 2; i < parts.length; i++)
		{
			String desiredLabel = parts[i];
			Pair result = findChild(parent, flavor, desiredLabel);
			if (result == null)
				return null;

			// Example: parts [Target, R, a, b, c] with a child labelled a/b: a gives a prefix
			// match, a/b is tried next and matches exactly with divisionCount 2, so i advances one
			// extra step and c is looked up under that child.
			int divisionCount = 1;
			for(; result.first != null; divisionCount++)
			{
				if (result.second != null && ((Boolean)result.second).booleanValue())
				{
					// succeeded
					parent = (MergeNode2)result.first;
					i += divisionCount - 1;
					break;
				}
				else if (result.first != null && i + divisionCount < parts.length)
				{
					// need to add more parts to this part of the label
					desiredLabel = desiredLabel + "/" + parts[i + divisionCount];
				}
				else
				{
					// bad data
					return null;
				}

				result = findChild(parent, flavor, desiredLabel);
				if (result == null)
					return null;
			}
		}

		return parent;
	}

	/**
	 * Returns (child, true) for the first child whose label in the flavor equals desiredLabel,
	 * otherwise (last child whose label starts with desiredLabel plus a slash, false), or null
	 * when neither exists; children without an element in the flavor are skipped.
	 */
	protected Pair findChild(MergeNode2 parent, ModelTarget flavor, String desiredLabel)
	{
		Pair childNodeResult = new Pair(null, false);
		List children = java.util.Arrays.asList(parent.getChildren());
		for(Iterator iter = children.iterator(); iter.hasNext();)
		{
			MergeNode2 child = (MergeNode2)iter.next();
			Element2 element = getLabel(child, flavor);
			
			if (element == null)
				continue;
			
			String label = element.getLabel();
			if (desiredLabel.equals(label))
			{
				return new Pair(child, true);
			}
			else if (label.startsWith(desiredLabel + "/"))
			{
				// there are more parts to the label
				childNodeResult.first = child;
			}
		}

		if (childNodeResult.first != null)
			return childNodeResult;

		return null;
	}

	/**
	 * Returns a path that can be used to uniquely identify this SBSNode with
	 * respect to its position in the Target flavor, if any, or else its
	 * position in the Contributor flavor, if any.
	 */
	static String computePath(MergeNode2 node)
	{
		// Both paths are computed; the Target one is used when every node on the way has a Target
		// element, else the Contributor one, and null if neither exists.
		String targetPath = targetPath(node);
		String contributorPath = contributorPath(node);
		if (targetPath != null)
			return targetPath;
		else
			return contributorPath;
	}

	/**
	 * Returns the path to the given MergeNode within the given flavor. The
	 * path is the key under which audits are saved and loaded.
	 */
	private static String buildPath(MergeNode2 node, ModelTarget flavor)
	{
		// Labels are joined with slashes without escaping, so Target with labels R, a, b gives
		// Target/R/a/b, and a label holding a slash looks like two steps until resolvePath checks
		// the real labels.
		List path = new ArrayList(node.getPath());
		int startIndex = 0;

		StringBuilder builder = new StringBuilder();
		builder.append(flavor.name());
		builder.append('/');
		for (int i = startIndex; i < path.size(); i++)
		{
			MergeNode2 pathNode = (MergeNode2)path.get(i);
			
			Element2 labelElement = getLabel(pathNode, flavor);
			// Returning null as soon as one node lacks an element in this flavor is what makes
			// computePath fall back to the other flavor.
			if (labelElement == null)
				return null;
			
			String label = labelElement.getLabel();

			if (label == null)
			{
				logger.error("Null label while computing path for node: " + node.getElement().getPrimaryElement().getLabel());
				return null;
			}

			builder.append(label);

			if (i < path.size() - 1)
				builder.append('/');
		}
		
		return builder.toString();
	}

	/**
	 * Returns the path to this node within the Contributor flavor.
	 * 
	 * @return <strong>null</strong> if a node on the way has no element in
	 *         the Contributor flavor.
	 */
	private static String contributorPath(MergeNode2 node)
	{
		return buildPath(node, ModelTarget.Contributor);
	}
	

	/**
	 * Returns the path to this node within the Target flavor.
	 */
	private static String targetPath(MergeNode2 node)
	{
		return buildPath(node, ModelTarget.Target);
	}

	/**
	 * Returns the element of the given MergeNode for the given flavor.
	 */
	private static Element2 getLabel(MergeNode2 node, ModelTarget flavor)
	{
		switch (flavor)
		{
			case Contributor:
				return node.getElement().getContributor();

			case Target:
				return node.getElement().getTarget();

			default:
				logger.error("Unexpected TreeFlavor value: " + flavor);
		}

		return null;
	}

	/**
	 * Copies the file next to itself with .pre- and this store's version appended, deleting an
	 * older backup of that name first; a copy failure is only logged.
	 */
	protected void backupFile(File file, String version)
	{
		File backupFile = new File(FileUtil.getPath(file) + ".pre-" + this.version);
		if (backupFile.isFile())
			backupFile.delete();
		
		try
		{
			FileUtil.copy(file, backupFile);
		}
		catch(IOException e)
		{
			logger.error("Unable to backup outdated audits.xml file", e);
		}
	}
}
