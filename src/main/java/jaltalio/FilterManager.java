package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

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
 * Holds the filters: the built-in ones and those the user made, which are kept in filters.xml in
 * the configuration folder. Listeners hear of each change.
 */
public class FilterManager
{
	private static final Logger LOG = Logger.getLogger(FilterManager.class);
	private static FilterManager instance;

	/**
	 * Built-in filters are always also at the front of filters; membership here tells built-in
	 * from user filters.
	 */
	private final List builtIns = new ArrayList();
	private final List filters = new ArrayList();
	/**
	 * A listener added twice is held once; listeners are told in the order they were added.
	 */
	private final Collection listeners = new LinkedHashSet();

	public static synchronized FilterManager getInstance() {
		if (instance == null) {
			instance = new FilterManager();
		}
		return instance;
	}

	private FilterManager() {
		resetFilters();
	}

	/**
	 * The annotation filter is one shared instance, so its enabled state survives a reset unless
	 * the file sets it.
	 */
	private void resetFilters() {
		builtIns.clear();
		builtIns.addAll(DefaultAttributeFilters.getDefaultListFilters());
		builtIns.add(FilterRegistry.annotationFilter);
		filters.clear();
		filters.addAll(builtIns);
	}

	public static File getFiltersFile() {
		return new File(SimMerge.getConfigDir(), "filters.xml");
	}

	/**
	 * Reads the user's filters and their enabled states from the configuration folder; a missing
	 * file leaves the built-in filters only.
	 */
	public synchronized void loadFilters() throws FilterLoadException {
		resetFilters();
		File file = getFiltersFile();
		// A missing file is no error.
		if (!file.isFile()) {
			return;
		}
		LOG.info("Loading filters from " + file);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList list = doc.getDocumentElement().getElementsByTagName("filter");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String name = e.getAttribute("name");
				// A missing value or anything but "true", in any case, reads as false.
				boolean enabled = Boolean.parseBoolean(e.getAttribute("enabled"));
				// Built-ins come first in filters, so a built-in name always finds the built-in
				// and only its enabled state is taken.
				Filter builtIn = getFilter(name);
				if (builtIns.contains(builtIn)) {
					builtIn.setEnabled(enabled);
					continue;
				}
				// An unknown or missing type or mode throws; the load then fails, leaving the
				// built-ins and the filters read so far.
				FilterType type = FilterType.valueOf(e.getAttribute("type"));
				FilterMode mode = FilterMode.valueOf(e.getAttribute("mode"));
				// Without applyMode the filter gets a null apply mode.
				FilterMode2 applyMode = e.hasAttribute("applyMode") ? FilterMode2.valueOf(e.getAttribute("applyMode")) : null;
				Filter2 spec = new Filter2(name, mode, type, enabled, true, readValues(e, "pattern"),
						new HashSet(readValues(e, "appliesTo")), applyMode);
				filters.add(newFilter(spec));
			}
		} catch (Exception ex) {
			throw new FilterLoadException("Unable to load filters from " + file, ex);
		}
	}

	private static List readValues(Element parent, String tag) {
		List values = new ArrayList();
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			// Text is taken untrimmed; matching descendants at any depth below the filter element
			// count.
			values.add(list.item(i).getTextContent());
		}
		return values;
	}

	public synchronized List getAllFilters() {
		// A new list, but the Filter objects in it are the manager's own.
		return new ArrayList(filters);
	}

	public synchronized List getEnabledFilters() {
		List enabled = new ArrayList();
		for (Iterator it = filters.iterator(); it.hasNext();) {
			Filter filter = (Filter) it.next();
			if (filter.isEnabled()) {
				enabled.add(filter);
			}
		}
		return enabled;
	}

	/** Returns the filter of that name, or null. */
	public synchronized Filter getFilter(String name) {
		for (Iterator it = filters.iterator(); it.hasNext();) {
			Filter filter = (Filter) it.next();
			if (filter.getName().equals(name)) {
				return filter;
			}
		}
		return null;
	}

	/** Makes a user filter from its description and adds it to the filters. */
	public synchronized Filter createFilter(Filter2 spec) {
		Filter filter = newFilter(spec);
		filters.add(filter);
		return filter;
	}

	/**
	 * Every type other than Attribute becomes a NameSetFilter.
	 */
	private static Filter newFilter(Filter2 spec) {
		if (spec.getType() == FilterType.Attribute) {
			return new SetAttributeFilter(spec.getName(), spec.getMode(), spec.isEnabled(), spec.getAppliesTo(),
					spec.getPatterns(), spec.getApplyMode());
		}
		return new NameSetFilter(spec.getName(), spec.getMode(), BaseFilter.MEDIUM, spec.isEnabled(), spec.getPatterns());
	}

	/**
	 * The description of a filter as the filter editor shows it; for an attribute filter of the
	 * user its attribute names as given, for an element filter of the user its element names.
	 */
	public static Filter2 toSpec(Filter filter) {
		if (filter instanceof SetAttributeFilter) {
			SetAttributeFilter attributeFilter = (SetAttributeFilter) filter;
			return new Filter2(filter.getName(), filter.getMode(), filter.getType(), filter.isEnabled(), true,
					attributeFilter.getAttributeNames(), attributeFilter.getNames(), attributeFilter.getApplyMode());
		}
		if (filter instanceof NameSetFilter) {
			return new Filter2(filter.getName(), filter.getMode(), filter.getType(), filter.isEnabled(), true,
					((NameSetFilter) filter).getNames(), null, null);
		}
		return Filter2.fromFilter(filter);
	}

	/**
	 * Takes the filters as the filter editor left them: built-in filters keep only their enabled
	 * state, the user's filters are made anew from their descriptions. Saves them and tells the
	 * listeners.
	 */
	public void updateFilters(Collection specs) throws FilterSaveException {
		List names = new ArrayList();
		synchronized (this) {
			filters.clear();
			filters.addAll(builtIns);
			for (Iterator it = specs.iterator(); it.hasNext();) {
				Filter2 spec = (Filter2) it.next();
				names.add(spec.getName());
				// Here filters holds the built-ins and the user filters added so far in this loop.
				Filter builtIn = getFilter(spec.getName());
				// A built-in missing from specs keeps its enabled state.
				if (builtIns.contains(builtIn)) {
					builtIn.setEnabled(spec.isEnabled());
				} else {
					filters.add(newFilter(spec));
				}
			}
			saveFilters();
		}
		notifyListeners(names);
	}

	/** Removes a user filter and saves the rest. */
	public synchronized void deleteFilter(Filter filter) throws FilterSaveException {
		filters.remove(filter);
		saveFilters();
	}

	/** Saves the filters, among them the given one. */
	public void saveFilter(Filter filter) throws FilterSaveException {
		saveFilters();
	}

	/** Writes every user filter and the enabled state of every built-in one. */
	public synchronized void saveFilters() throws FilterSaveException {
		File file = getFiltersFile();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("filters");
			doc.appendChild(root);
			for (Iterator it = filters.iterator(); it.hasNext();) {
				Filter filter = (Filter) it.next();
				Element e = doc.createElement("filter");
				e.setAttribute("name", filter.getName());
				e.setAttribute("enabled", String.valueOf(filter.isEnabled()));
				e.setAttribute("type", filter.getType().name());
				e.setAttribute("mode", filter.getMode().name());
				// A built-in filter is written with name, enabled state, type and mode only.
				if (builtIns.contains(filter)) {
					// only the enabled state of a built-in filter is kept
				} else if (filter instanceof SetAttributeFilter) {
					SetAttributeFilter attributeFilter = (SetAttributeFilter) filter;
					e.setAttribute("applyMode", attributeFilter.getApplyMode().name());
					appendValues(e, "pattern", attributeFilter.getAttributeNames());
					appendValues(e, "appliesTo", attributeFilter.getNames());
				} else if (filter instanceof NameSetFilter) {
					appendValues(e, "pattern", ((NameSetFilter) filter).getNames());
				}
				root.appendChild(e);
			}
			// Creates the configuration folder on first save; a failure here shows up when the
			// file is written.
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The whole file is rewritten each time.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception ex) {
			throw new FilterSaveException("Unable to save filters to " + file, ex);
		}
	}

	private static void appendValues(Element parent, String tag, Collection values) {
		for (Iterator it = values.iterator(); it.hasNext();) {
			Node child = parent.getOwnerDocument().createElement(tag);
			child.setTextContent(String.valueOf(it.next()));
			parent.appendChild(child);
		}
	}

	public void addListener(FilterListener listener) {
		// Listeners have their own lock, apart from the manager's monitor.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(FilterListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Tells the listeners that the named filters changed. */
	public void notifyListeners(Collection changedNames) {
		// A snapshot, so a listener may add or remove listeners while being told.
		List copy;
		synchronized (listeners) {
			copy = new ArrayList(listeners);
		}
		for (Iterator it = copy.iterator(); it.hasNext();) {
			((FilterListener) it.next()).onCollectionChanged(Collections.unmodifiableCollection(changedNames));
		}
	}
}
