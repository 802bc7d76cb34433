package jaltalio;

/**
 * Copy of a tag that remembers the name the tag had when it was copied,
 * so the original tag can still be found after the name is changed.
 */
public class OriginalTag extends AuditTag {

	/**
	 * Captured when the copy is made; later setName calls do not change it.
	 */
	private final String originalName;

	public OriginalTag(AuditTag tag) {
		super(tag);
		originalName = tag.getName();
	}

	public String getOriginalName() {
		return originalName;
	}

}
