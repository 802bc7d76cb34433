/*
 * Maps license editions and network subtypes to display text. Editions listed in the switch get a
 * literal product string, and any other edition falls back to its displayName field. Subtypes map
 * to localized messages, and an unlisted subtype throws instead of falling back.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Display names of product editions and network subtypes.
 * 
 */
public class ProductNames
{

    public static String productName(LicenseEdition edition)
    {
        
        // Checked up front because a switch on a null enum would throw NullPointerException.
        if (edition == null)
        {
            throw new IllegalArgumentException("First parameter is null");
        }
        
        switch(edition)
        {
        case PROFESSIONAL:
            return "SimDiff 3 Professional";
        case LT:
            return "SimDiff 3 LT";
        case SUITE:
            return "SimDiff3-SimMerge Suite";
        case MP_SUITE:
            return "SimDiff3-SimMerge MP-Suite";
        }
        
        // Reached for any edition other than the four listed above.
        return edition.displayName;
    }
    
    public static String subtypeName(NetworkSubtype type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("First parameter is null");
        }
        
        switch(type)
        {
        case NAMED_USER:
            return LocalizedMessages.getMessage(MessageKey.network_subtype_named_user);
        case NODE_LOCKED:
            return LocalizedMessages.getMessage(MessageKey.network_subtype_node_locked);
        case WGF_NAMED_USER:
            return LocalizedMessages.getMessage(MessageKey.network_subtype_wgf_named_user);
        case WGF_NODE_LOCKED:
            return LocalizedMessages.getMessage(MessageKey.network_subtype_wgf_node_locked);
        }
        
        // Unlike productName, there is no fallback text, so every subtype needs its own case.
        throw new UnsupportedOperationException("Unhandled network subtype: " + type); // $NON-NLS-1$
    }

}
