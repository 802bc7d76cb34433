/*
 * Holds one annotation highlight for batch coloring. colorAllElements writes the style colors and
 * the quoted path, label literal and position text into the engine argument without further
 * quoting.
 */
package jaltalio;

class AnnotationHiliteRecord extends HiliteRecord
{
    //**************************************************************************************************************************************
    final String path;
	final String label;
	String text;    
	//**************************************************************************************************************************************

    public AnnotationHiliteRecord( final HiliteStyle style, final String path, final String label, final String text)
	{
		super( style);
		this.path = path;
		this.label = label;
		this.text    = text;
	}
}
