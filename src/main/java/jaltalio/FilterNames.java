/*
 * Turns a filter into the name shown to users. For a built-in filter, a known group name is first
 * replaced by its localized message, and then the built-in prefix message is put in front. A
 * configurable filter shows its raw name. One shared instance holds the group lookup table.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;

public class FilterNames
{
	public static FilterNames INSTANCE = new FilterNames();
	private final HashMap groupKeys = new HashMap();

	private FilterNames()
	{
		groupKeys.put("Layout", MessageKey.prefgroup_filters_lbl_layout);
		groupKeys.put("Visual Preferences", MessageKey.prefgroup_filters_lbl_visual_prefs);
		groupKeys.put("Annotations", MessageKey.prefgroup_filters_lbl_annotation);
	}
	
	public String getDisplayName(Filter2 filter)
	{
		String name = filter.getName();

		// A built-in filter named "Layout" becomes the prefix plus the localized layout label,
		// while a built-in named "Other" becomes the prefix plus "Other".
		if (filter.isBuiltIn())
		{
			if (groupKeys.containsKey(name))
			{
				name = LocalizedMessages.getMessage((Enum) INSTANCE.groupKeys.get(name));
			}

			name = LocalizedMessages.getMessage(MessageKey.built_in_filter_prefix) + name;
		}
		
		return name;
	}

	/** The name shown for the filter in reports; the same as {@link #getDisplayName(Filter2)}. */
	public String format(Filter2 filter)
	{
		return getDisplayName(filter);
	}
}
