package jaltalio;

/**
 * Expected MD5 hashes of the online licence library, per platform: A win32, B win32 XP, C win64,
 * D win64 XP, E linux32, F linux64. Placeholders: the library is not shipped.
 */
public final class KeyMaterial {
	/**
	 * Each array is sixteen bytes, the length of an MD5 digest.
	 */
	public static final byte[] keyPartA = new byte[16];
	public static final byte[] keyPartB = new byte[16];
	public static final byte[] keyPartC = new byte[16];
	public static final byte[] keyPartD = new byte[16];
	public static final byte[] keyPartE = new byte[16];
	public static final byte[] keyPartF = new byte[16];

	/**
	 * No instances; the class only holds constants.
	 */
	private KeyMaterial() {
	}
}
