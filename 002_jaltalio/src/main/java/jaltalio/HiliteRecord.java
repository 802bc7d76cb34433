package jaltalio;

/**
 * Base of the batch coloring records. Holds the style whose background and foreground colors are
 * sent to the engine.
 */
abstract class HiliteRecord
{

    //**************************************************************************************************************************************
    
    protected final ColorStyle style;
    
    //**************************************************************************************************************************************
    
	public HiliteRecord( final ColorStyle style)
	{
		this.style = style;
	}

}
