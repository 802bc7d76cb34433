package jaltalio;

/**
 * A failed update of a target element from its matched contributor element.
 */
public class MergePairActionException extends MergeException {

	private final String contributorPath;
	private final String targetPath;

	/**
	 * The category is always PARAMS_UPDATE. Both paths are stored as given, null included.
	 */
	public MergePairActionException(MergeElementKind kind, String contributorPath, String targetPath, Throwable cause) {
		super(MergeCategory.PARAMS_UPDATE, kind, cause);
		this.contributorPath = contributorPath;
		this.targetPath = targetPath;
	}
}
