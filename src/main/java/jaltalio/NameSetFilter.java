package jaltalio;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Filters elements by name, ignoring case, in include or exclude mode.
 */
public class NameSetFilter extends ElementFilter {
    protected Set names;
    // these names should always mirror the names set
    // they are initialized on demand
    protected Set lowerCaseNames = null;

    public NameSetFilter(String text, FilterMode mode, int level, boolean checked, Collection names) {
        super(text, mode, level, checked);
        // Copies the given names so later changes to the caller's collection do not apply.
        this.names = new HashSet(names);
    }

    public NameSetFilter(String text, FilterMode mode, int level, boolean checked, String name) {
        this(text, mode, level, checked, (name == null ? Collections.emptySet() : Collections.singleton(name)));
    }

    /**
     * Exclude filters matching elements; Include filters those that do not match.
     */
    @Override
    public boolean isFiltered(Element2 element) {
        return mode == FilterMode.Exclude && matchesName(getLowerCaseNames(), element)
                || mode == FilterMode.Include && !matchesName(getLowerCaseNames(), element);
    }

    /**
     * Does the lowercase version of the element name match an item
     * within the lowercase structure?.
     *
     * @param lowerCaseStructure - a structure with lowercase objects
     * @param element            - an element to test
     * @return true if the lowercase version of the name matches something in the
     *         structure, false otherwise.
     */
    private boolean matchesName(Set lowerCaseStructure, Element2 element) {
        // An element with a null name throws NullPointerException here.
        if (lowerCaseStructure.contains(element.getName().toLowerCase())) {
            return true;
        }
        // check for block names, also with a "Block." prefix
        if (element instanceof BlockNode2) {
            BlockNode2 block = (BlockNode2) element;
            String lowerBlockName = block.getBlockName().toLowerCase();
            // Blocks match by block name, with or without the "block." prefix.
            if (lowerCaseStructure.contains(lowerBlockName) || lowerCaseStructure.contains("block." + lowerBlockName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes made through this set are not seen once the lowercase cache exists.
     */
    public Set getNames() {
        return names;
    }

    /**
     * Built lazily and kept until setNames resets it.
     */
    public Set getLowerCaseNames() {
        if (lowerCaseNames == null) {
            // init the lower case names on demand
            lowerCaseNames = new HashSet(names.size());
            for (Iterator i = names.iterator(); i.hasNext(); ) {
                String name = (String) i.next();
                lowerCaseNames.add(name.toLowerCase());
            }
        }
        return lowerCaseNames;
    }

    /**
     * Change the names
     *
     * @param names the collection of names
     */
    public void setNames(Set names) {
        // The given set is kept, not copied, unlike in the constructor.
        this.names = names;
        this.lowerCaseNames = null;
    }
}
