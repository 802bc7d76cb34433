/*
 * Combo box of network subtypes whose choices depend on platform support, each shown by its
 * subtype name. validate returns an error when nothing is selected and null otherwise.
 */
package jaltalio;

import com.garravik.module.platform.PlatformSupport;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.List;

public class NetworkSubtypeComboBox extends ComboBoxField
{

    public SeverityMessage validate()
    {
        if (this.hasNoSelection())
        {
            return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_network_subtype_selected));
        }
        return null;
    }

    @Override
    protected List getItems()
    {
        ArrayList editions = new ArrayList();
        // Full support lists all four subtypes, and partial support leaves out NODE_LOCKED.
        // Otherwise the list is empty, nothing can be selected, and validate always returns the
        // error.
        if (PlatformSupport.isFullySupported())
        {
            editions.add(NetworkSubtype.NAMED_USER);
            editions.add(NetworkSubtype.NODE_LOCKED);
            editions.add(NetworkSubtype.WGF_NAMED_USER);
            editions.add(NetworkSubtype.WGF_NODE_LOCKED);
        }
        else if (PlatformSupport.isPartiallySupported())
        {
            editions.add(NetworkSubtype.NAMED_USER);
            editions.add(NetworkSubtype.WGF_NAMED_USER);
            editions.add(NetworkSubtype.WGF_NODE_LOCKED);
        }
        return editions;
    }

    @Override
    protected Class getItemType()
    {
        return NetworkSubtype.class;
    }

    /**
     * Typed overload that the Object overload delegates to after casting.
     */
    protected String toDisplayString(NetworkSubtype nwSubtype)
    {
        return ProductNames.subtypeName(nwSubtype);
    }

    @Override
    protected String toDisplayString(Object value)
    {
        // The renderer calls this only for values that pass the getItemType check, so the cast
        // matches.
        NetworkSubtype edition = (NetworkSubtype) value;
        return toDisplayString(edition);
    }
}
