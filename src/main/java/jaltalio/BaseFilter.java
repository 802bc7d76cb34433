/*
 * Holds the name, mode, priority and enabled flag shared by filter implementations and returns
 * them through plain getters. The priority is fixed at construction, while the enabled flag can be
 * changed afterwards. PRIORITY_COMPARATOR sorts filters by ascending priority value, so a smaller
 * number sorts first.
 */
package jaltalio;

import java.util.Comparator;

/**
 * Abstract implementation for the basic methods common to all filter types.
 */
public abstract class BaseFilter implements FilterInfo {
	static public final Comparator PRIORITY_COMPARATOR = new PriorityComparator();
	protected String name;

	protected FilterMode mode;
	protected boolean enabled;
	/**
	 * Priority levels where a smaller number means a higher priority; HIGH starts at the same
	 * value as PRIORITY_HIGH.
	 */
	public static int HIGH = 0;
	public static int MEDIUM = 1;
	public static int LOW = 2;
	/** The priority of the filters that are applied first. */
	public static final int PRIORITY_HIGH = 0;
	protected final int priority;

	public BaseFilter(String name, FilterMode mode, int priority, boolean enabled) {
		this.name = name;
		this.mode = mode;
		this.priority = priority;
		this.enabled = enabled;
    }

	@Override
	public String getName() {
		return name;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean flag) {
		enabled = flag;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public int getPriority() {
		return priority;
	}
	
	@Override
	public FilterMode getMode() {
	    return mode;
    }
	
	/**
	 * True only when the priority equals zero, the value of PRIORITY_HIGH.
	 */
	public boolean isTopPriority() {
		return priority == 0;
	}
}
