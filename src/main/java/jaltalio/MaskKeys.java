/*
 * Holds the known attribute names for masks and tunables. Lowercase sets give case-insensitive
 * membership checks, and fixed display orders are used to arrange columns. isMaskKey and
 * isTunableKey return false for null.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MaskKeys
{
	/**
	 * Entries are lowercased once here, so a lookup only has to lowercase the key it is given.
	 */
	private static final Set maskKeys = new HashSet(Arrays.asList(new String[]{
		"MaskPromptString".toLowerCase(),
		"MaskVariables".toLowerCase(),
		"MaskStyleString".toLowerCase(),
		"MaskTunableValueString".toLowerCase(),
		"MaskCallbackString".toLowerCase(),
		"MaskEnableString".toLowerCase(),
		"MaskVisibilityString".toLowerCase(),
		"MaskToolTipString".toLowerCase(),
		"MaskVarAliasString".toLowerCase(),
		"MaskValueString".toLowerCase(),
		"MaskTabNameString".toLowerCase()
	}));

	private static final Set tunableKeys = new HashSet(Arrays.asList(new String[]{
		"Type".toLowerCase(),
		"Name".toLowerCase(),
		"Prompt".toLowerCase(),
		"Value".toLowerCase(),
		"Evaluate".toLowerCase(),
		"Tunable".toLowerCase(),
		"NeverSave".toLowerCase(),
		"Internal".toLowerCase(),
		"Enabled".toLowerCase(),
		"Visible".toLowerCase(),
		"ToolTip".toLowerCase(),
		"TabName".toLowerCase(),
		"Callback".toLowerCase()
	}));
	
	public static boolean isMaskKey(String key)
	{
		if (key == null)
		{
			return false;
		}
		else
		{
			return maskKeys.contains(key.toLowerCase());
		}
	}
	
	public static boolean isTunableKey(String key)
	{
		if (key == null)
		{
			return false;
		}
		else
		{
			return tunableKeys.contains(key.toLowerCase());
		}
	}
	
	/**
	 * Column order used by MaskParser.reorderMasks. "Order" and "Evaluate" are the columns
	 * convertMaskStrings derives from MaskVariables. Names are matched against map keys exactly,
	 * case included.
	 */
	public static final String[] maskKeyOrder = new String[]
	{
		"Order",
		"MaskPromptString",
		"MaskVariables",
		"MaskValueString",
		"MaskStyleString",
		"Evaluate",
		"MaskTunableValueString",
		"MaskTabNameString",
		"MaskEnableString",
		"MaskVisibilityString",
		"MaskCallbackString",
		"MaskToolTipString",
		"MaskVarAliasString"
	};
	
	/**
	 * Same role for tunable maps; a key whose case differs from these entries is not placed early
	 * but goes among the leftovers.
	 */
	public static final String[]tunableKeyOrder = new String[]
	{
		"Order",
		"Prompt",
		"Name",
		"Value",
		"Type",
		"Evaluate",
		"Tunable",
		"TabName",
		"Enabled",
		"Visible",
		"Callback",
		"ToolTip",
		"Internal",
		"NeverSave"
	};
}
