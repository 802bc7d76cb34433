package jaltalio;

/**
 * Drop callbacks that DropHandler and DropTransferHandler both call, wrapping AWT or Swing data in
 * DropData.
 */
public abstract class DropListener {

	/**
	 * Test if the data dropped should be accepted
	 * 
	 * @param data Data being dragged.
	 * @return true if the drop should be accepted
	 */
	public abstract boolean canDrop(DropData data);

	/**
	 * Actually perform the operation. If true is returned, the drop is
	 * accepted, otherwise the operation is canceled.
	 * 
	 * @param data Data being dropped.
	 * @return true if the drop succeeded
	 */
	public abstract boolean performDrop(DropData data);

}
