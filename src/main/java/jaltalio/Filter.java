package jaltalio;

import java.util.Collection;

/**
 * Describes a filter that the user can view or configure by using the
 * Preferences page.
 */
public interface Filter extends FilterInfo {

    /**
     * Returns the patterns of the filter; empty if the filter has no patterns
     * assigned to it.
     * 
     * @return a collection of patterns
     */
    Collection getPatterns();

    /**
     * Changes the enablement state of the filter.
     * 
     * @param enabled
     *            true to enable filter, false to disable
     */
    void setEnabled(boolean enabled);

    /**
     * Checks the enablement state of the filter.
     * 
     * @return true if filter is enabled
     */
    boolean isEnabled();
}
