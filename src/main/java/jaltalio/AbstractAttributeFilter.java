package jaltalio;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base class for all attribute filters.
 */
public abstract class AbstractAttributeFilter extends BaseFilter
{
	protected abstract Set getExactNames();
	protected abstract Set getPatterns();
    /**
     * The path may be any element in the tree; subclasses decide how to match it.
     */
    public abstract boolean appliesTo(Element2 node);
    
	public AbstractAttributeFilter(String name, FilterMode mode, int priority, boolean enabled) {
		super(name, mode, priority, enabled);
	}

	/** The depth that the attributes this filter matches get in the attribute table. */
	public int getLevel() {
		return getPriority();
	}

	@Override
	public FilterType getType() {
		return FilterType.Attribute;
	}

	/**
	 * Indicates whether or not this filter matches a specific attribute.
	 * 
	 * @param attributeName the name of the attribute to look for
	 * @param path the path to the parent element containing the attribute
	 */
    public boolean matchesAttribute(String attributeName, Element2 path) {
        final boolean hasMatch;

        // If the filter does not apply to the path: an Include filter reports true (remove) and an
        // Exclude filter reports false (keep).
        if (!appliesTo(path)) {
            // filters only apply to an attribute if they apply to the parent path
            return this.mode == FilterMode.Include ? true : false;
        }
        else {
            // check the exact names and the patterns
            hasMatch = matchesName(attributeName, getExactNames(), getPatterns());
        }
        
        // if match return filter mode value (i.e., filter out if Exclude and keep if Include)
        return (this.mode == FilterMode.Exclude && hasMatch == true) ||
                (this.mode == FilterMode.Include && hasMatch == false);
    }

    /** Indicates whether the attribute name is matched by another set or list of patterns. */
    protected boolean matchesName(String attributeName, Set names, Set patterns) {
        // first convert the name to lowercase, since all exact names are also converted to lowercase upon load
		attributeName = attributeName.toLowerCase();
		
		// first check the list of names that should match exactly
		if (names.contains(attributeName)) {
            return true;
        }
		// ok, didn't match any of the exact names, so check if it matches any of the patterns
		else {
            for (Iterator it = patterns.iterator(); it.hasNext();) {
                Pattern pattern = (Pattern) it.next();
                // a pattern is defined to match only the entire attribute name
                Matcher matcher = pattern.matcher(attributeName);
                // matches() needs the whole string to match; "font*" matches "fontsize" but not
                // "myfontsize".
                if (matcher.matches()) {
                    return true;
                }
            }
		}
		return false;
    }
	
	/**
	 * Returns a regular expression representation of the given glob pattern.
	 * The "*" glob is replaced by the regular expression ".*", whereas a "?" glob is replaced by a ".".
	 */
	protected Pattern globToPattern(String globPattern) {
		// scan each character of the glob pattern and add corresponding regular expression characters along the way.
		StringBuilder pattern = new StringBuilder();
		for (int i = 0; i < globPattern.length(); i++) {
			final char currentChar = globPattern.charAt(i);
			// Literal text is not quoted as a whole; each special character is escaped on its own.
			if (currentChar == '*') {
				// replace any "*" characters with ".*"
				pattern.append(".*");
			}
			else if (currentChar == '?') {
				// replace any "?" characters with "."
				pattern.append('.');
			}
			else {
				// if we encounter an character that is special to regular expressions, escape the character
				if (REGEX_SPECIAL_CHARS.indexOf(currentChar) >= 0) {
					pattern.append("\\" + currentChar);
				}
				else {
					pattern.append(currentChar);
				}
			}
		}
		
		// create a regular expression pattern representing the glob
		return Pattern.compile(pattern.toString());
	}

	/** Indicates whether or not a pattern is a wildcard matching pattern. */
	protected boolean isGlob(String pattern) {
		return pattern.contains("*") || pattern.contains("?");
	}
	
	/** Returns the top-most ancestor of the given path. */
	protected Element2 findTopAncestor(Element2 path) {
		// Climbs out of the elements shown inside another one (skipped elements), so a filter
		// keyed on element kinds judges such an element by the element of the tree that holds it.
		while (path.isSkipped() && path.getParent() != null) {
			path = path.getParent();
		}
		return path;
	}
	
	/** a set of characters that require escaping in a regular expression pattern */
	private static String REGEX_SPECIAL_CHARS = "\\[]{}()+-?^$|!<>";
}
