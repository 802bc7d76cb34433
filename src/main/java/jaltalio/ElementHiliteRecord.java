/*
 * Holds one block highlight for batch coloring. colorAllElements emits its style colors, kind code
 * 0 and the already quoted element path as given.
 */
package jaltalio;

class ElementHiliteRecord extends HiliteRecord
{
    //**************************************************************************************************************************************
    final String elementPath;
    //**************************************************************************************************************************************

    public ElementHiliteRecord( final HiliteStyle style, final String elementPath)
	{
		super( style);
		this.elementPath = elementPath;
	}
}
