package jaltalio;

/**
 * A failed copy of an element from the contributor into a parent in the target.
 */
public class MergeActionError extends MergeException {

	private final String sourcePath;
	private final String targetParent;

	public MergeActionError(MergeElementKind kind, String sourcePath, String targetParent, Throwable cause) {
		// Always filed under COPY, whatever kind of element failed to copy.
		super(MergeCategory.COPY, kind, cause);
		this.sourcePath = sourcePath;
		this.targetParent = targetParent;
	}
}
