package jaltalio;

import java.util.List;

/**
 * Attribute filter whose attributes are listed by name or glob pattern, and whose subclasses decide
 * to which elements it applies.
 */
public abstract class AttributeListFilter extends AbstractAttributeFilter2
{
	/**
	 * All arguments pass unchanged to AbstractAttributeFilter2.
	 */
	public AttributeListFilter(String name, FilterMode mode, int priority, boolean enabled, List attributeNames) {
		super(name, mode, priority, enabled, attributeNames);
	}
}
