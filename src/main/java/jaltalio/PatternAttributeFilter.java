package jaltalio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class represents attribute filters which apply only to elements whose top-level name or block type
 * matches a set of names or glob patterns.
 */
public class PatternAttributeFilter extends AttributeListFilter
{
	/**
	 * Include means the filter applies to matching elements; Exclude inverts this, so it applies
	 * to all others.
	 */
	protected FilterMode2 elementMode = FilterMode2.Include;
	
	/** The names of element paths to which this filter is applicable. */
	protected Set names;
	
	/** The exact lowercase element names, organized in a set for quick lookups. */
	protected Set exactNames2;
	
	/** The element names represented as compiled regular expressions. */
	protected Set patterns;
	
	/**
	 * names must not be null. buildLookup copies them into lowercase lookup sets, so changing
	 * names later needs another buildLookup call.
	 */
	public PatternAttributeFilter(String name, FilterMode mode, int precedence, boolean enabled, Set names, List attributeNames) {
		super(name, mode, precedence, enabled, attributeNames);
		this.names = names;
		buildLookup();
	}
	
	public PatternAttributeFilter(String name, FilterMode mode, int precedence, boolean enabled, String name2, List attributeNames) {
		this(name, mode, precedence, enabled, Collections.singleton(name2), attributeNames);
	}
	
	/** builds the data structures for quickly comparing the names */
	protected void buildLookup() {
		// On the first call the sets are created; a later call reuses them and clears them.
		if (exactNames2 == null) {
			exactNames2 = new HashSet(names.size());
			patterns = new HashSet(names.size());
		}
		else {
			exactNames2.clear();
			patterns.clear();
		}
		
		// only if a filter contains a "*" pattern should we not consider exact matches
		if (names.contains("*")) {
			// all elements match this filter, so any exact names are irrelevant
			exactNames2.add("*");
			return;
		}
		
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = (String)it.next();
			// make sure name is lowercase!
			name = name.toLowerCase();
			
			// Names are lowercased before compiling, so patterns match the lowercase element names
			// used in appliesTo.
			if (isGlob(name)) {
				Pattern pattern = globToPattern(name);
				patterns.add(pattern);
			}
			else
				this.exactNames2.add(name);
		}
	}
	
	/** Whether matching elements are included or excluded by this filter. */
	public FilterMode2 getElementMode() {
		return this.elementMode;
	}
	
	/** Changes whether matching elements are included or excluded by this filter. */
	public void setElementMode(FilterMode2 mode) {
		this.elementMode = mode;
	}
	
	/**
	 * Indicates whether or not this filter should be applied to the given element.
	 * <p>
	 * The element is matched by its topmost ancestor, and for blocks by their block type.
	 */
	@Override
	public boolean appliesTo(Element2 element) {
		// if this filter has the "*" pattern, it always matches
		if (this.exactNames2.contains("*"))
			return this.elementMode == FilterMode2.Include;

		// match against the topmost ancestor of the element
		Element2 topAncestor = findTopAncestor(element);
		// The ancestor's kind (such as "Block", "Line" or "topSystem") is tried before its block
		// type.
		String elementName = topAncestor.getKindName().toLowerCase();
		
		// check the simple name of the top ancestor
		if (this.exactNames2.contains(elementName))
			return this.elementMode == FilterMode2.Include;
		
		// long form of the block type name, if any
		String longElementName = null;
		
		if (topAncestor instanceof BlockNode2) {
			// use the name of the block type instead
			BlockNode2 block = (BlockNode2)topAncestor;
			elementName = block.getBlockType().toLowerCase();
			// Lets filters say "block.inport" to name a block type without clashing with element
			// names.
			longElementName = "block." + elementName;
			
			// check the short version of the element name
			if (this.exactNames2.contains(elementName)) {
				return this.elementMode == FilterMode2.Include;
			}
			// also check the long version of the element name
			else if (this.exactNames2.contains(longElementName)) {
				return this.elementMode == FilterMode2.Include;
			}
		}
		
		// none of the exact type matched this element's path, so check each pattern
		for (Iterator it = patterns.iterator(); it.hasNext();) {
			Pattern pattern = (Pattern)it.next();
			
			// check the name or short type name pattern first
			if (pattern.matcher(elementName).matches()) {
				return this.elementMode == FilterMode2.Include;
			}
			// check the long type name pattern
			if (longElementName != null && pattern.matcher(longElementName).matches()) {
				return this.elementMode == FilterMode2.Include;
			}
		}

		// No name, type or pattern matched: the filter applies only in Exclude element mode.
		return this.elementMode == FilterMode2.Exclude;
	}

}
