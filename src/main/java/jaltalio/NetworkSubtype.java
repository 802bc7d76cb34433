/*
 * Four network subtypes; each one, the WGF variants included, is exactly one of named-user or
 * node-locked.
 */
package jaltalio;

public enum NetworkSubtype
{
	NAMED_USER,
	NODE_LOCKED,
	WGF_NAMED_USER,
	WGF_NODE_LOCKED;

	public boolean isNamedUser()
	{
		switch (this)
		{
		case NAMED_USER:
		case WGF_NAMED_USER:
			return true;
		case NODE_LOCKED:
		case WGF_NODE_LOCKED:
			return false;
		}
		return false;
	}

	public boolean isNodeLocked()
	{
		switch (this)
		{
		case NODE_LOCKED:
		case WGF_NODE_LOCKED:
			return true;
		case NAMED_USER:
		case WGF_NAMED_USER:
			return false;
		}
		return false;
	}
}
