package jaltalio;

import java.util.List;

/**
 * This class represents attribute filters where the name of each attribute is listed explicitly.
 */
public class ListAttributeFilter extends AbstractAttributeFilter2 implements DefaultFilter
{
	/**
	 * The list form always uses the default priority and accepts any element path.
	 */
	public ListAttributeFilter(String name, FilterMode mode, boolean enabled, List attributeNames) {
		super(name, mode, DEFAULT_PRIORITY, enabled, attributeNames);
	}

}
