/*
 * Abstract base of the batch highlight records, holding the style whose background and foreground
 * colors colorAllElements reads; subclasses add the element location.
 */
package jaltalio;

abstract class HiliteRecord
{

    //**************************************************************************************************************************************
    
    protected final HiliteStyle style;
    
    //**************************************************************************************************************************************
    
	public HiliteRecord( final HiliteStyle style)
	{
		this.style = style;
	}

}
