/*
 * Combo box of license editions whose choices depend on platform support, each shown by its
 * product name. validate returns an error when nothing is selected and null otherwise.
 */
package jaltalio;

import com.garravik.module.platform.PlatformSupport;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.List;

public class ProductComboBox extends ComboBoxField
{

    public SeverityMessage validate()
    {
        if (this.hasNoSelection())
        {
            return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_product_selected));
        }
        return null;
    }

    @Override
    protected List getItems()
    {
        ArrayList editions = new ArrayList();
        // Full support offers the three FULL editions followed by the three PARTIAL ones, and
        // partial support offers only the PARTIAL ones. Otherwise the list is empty, so validate
        // reports the error.
        if (PlatformSupport.isFullySupported())
        {
            editions.add(LicenseEdition.FULL_BASIC);
            editions.add(LicenseEdition.FULL_STANDARD);
            editions.add(LicenseEdition.FULL_PRO);
            editions.add(LicenseEdition.PARTIAL_BASIC);
            editions.add(LicenseEdition.PARTIAL_STANDARD);
            editions.add(LicenseEdition.PARTIAL_PRO);
        }
        else if (PlatformSupport.isPartiallySupported())
        {
            editions.add(LicenseEdition.PARTIAL_BASIC);
            editions.add(LicenseEdition.PARTIAL_STANDARD);
            editions.add(LicenseEdition.PARTIAL_PRO);
        }
        return editions;
    }

    @Override
    protected Class getItemType()
    {
        return LicenseEdition.class;
    }

    protected String toDisplayString(LicenseEdition edition)
    {
        return ProductNames.productName(edition);
    }

    @Override
    protected String toDisplayString(Object value)
    {
        // The renderer passes only values of the item type, so this cast matches before delegating
        // to the typed overload.
        return toDisplayString((LicenseEdition) value);
    }
}
