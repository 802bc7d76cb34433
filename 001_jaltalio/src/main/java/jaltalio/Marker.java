package jaltalio;

/**
 * Has no members.
 */
class Marker {
	// No members
}
