/*
 * Drops a left element's association from both sides when its parents, checked up to the roots,
 * are not paired by one shared association; visitNode and acceptNode always return true.
 */
package jaltalio;

public class ConflictResolver
{
	private final AssociationStore context;

	public ConflictResolver(AssociationStore context)
	{
		this.context = context;
	}

	public boolean visitNode(Element2 left)
	{
		Association a = context.lookup(left, Side.LEFT);
		if (a != null && propagatesConflict(a, context))
		{
			context.remove(a.getFirst(), Side.LEFT);
			context.remove(a.getSecond(), Side.RIGHT);
		}

		return true;
	}

	/**
	 * Returns false when both parents are null (two roots), and true when only one is null, so a
	 * root paired with a non-root conflicts.
	 */
	private boolean propagatesConflict(Association a, AssociationStore context)
	{
		Element2 left = a.getFirst().getParent();
		Element2 right = a.getSecond().getParent();
		//if both node are root nodes, parents are undefined.
		if (left == null && right == null)
			return false;

		if (left == null || right == null)
			return true;

		Association aParent = context.lookup(left, Side.LEFT);
		if (aParent == null)
			return true;

		if (aParent != context.lookup(right, Side.RIGHT))
			return true;

		return propagatesConflict(aParent, context);
	}

	public boolean acceptNode(Element2 left)
	{
		return true;
	}
}
