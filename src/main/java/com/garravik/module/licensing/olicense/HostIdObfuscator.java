package com.garravik.module.licensing.olicense;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements the ID obfuscating logic for machine/host IDs.
 */
public class HostIdObfuscator {
	
	/** General pattern for an obfuscated ID */
	final static Pattern idPattern = Pattern.compile("ID([0-9]+)#([0-9]+)-(.*)");
	
	// placeholder for the 24-byte DESede key
	private static final byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Built once when the class is loaded; all IDs are encrypted with the same key.
	 */
	private static final Key DES_KEY = new SecretKeySpec(keyBytes, "DESede");
	
	/**
	 * Transform a raw license host ID string to an obfuscated string format, using index 1.
	 *
	 * @param rawId A unique host identifier string of non-zero length
	 *
	 * @return A string identifying the host in the obfuscated ID format.
	 * @throws LicenseException If the ID cannot be obfuscated, including when the given
	 *     string is <code>null</code> or the empty string
	 */
	public static final String getObfuscatedId(String rawId) throws LicenseException {
		// Index 1 is the primary ID; OLicense uses 2 for the secondary ID and 3 for the host name.
		return getObfuscatedIdWithIndex(rawId, 1);
	}

	/**
	 * Transform a raw license host ID string to an obfuscated string format.
	 *
	 * @param rawId A unique host identifier string of non-zero length
	 * @param index Which index in a list of ids
	 *
	 * @return A string identifying the host in the obfuscated ID format.
	 * @throws LicenseException If the ID cannot be obfuscated, including when the given
	 *     string is <code>null</code> or the empty string
	 */
	public static final String getObfuscatedIdWithIndex(final String rawId, final int index) throws LicenseException {
		// Every failure, including the IllegalArgumentException for null or empty input, is
		// wrapped in a LicenseException.
		try {
			return obfuscate(rawId, index);
		} catch (final Exception e) {
			throw new LicenseException("Unable to generate obfuscated host ID", e);
		}
	}

	/**
	 * For example, index 2 with 3 blocks gives "ID2#3-", which matches idPattern.
	 */
	static String formatIdPrefix(final int idIndex, final int encryptedBlocks) {
		return "ID" + idIndex + "#" + encryptedBlocks + "-";
	}
	
	/**
	 * Transform a raw machine ID into an obfuscated form. Two bytes derived from the ID's hashCode()
	 * are put before its UTF-8 bytes, the result is padded with zeros to the 8-byte block size and
	 * encrypted with Triple DES (ECB, no padding) under a fixed key. The encrypted bytes are written
	 * as an unsigned base-36 number after the prefix "ID&lt;index&gt;#&lt;blocks&gt;-". A trailing
	 * "_V" on the raw ID is kept on the result.
	 */
	static String obfuscate(String rawId, final int idIndex) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (rawId == null) {
			throw new IllegalArgumentException("Raw ID string must be non-null");
		} else if (rawId.length() == 0) {
			throw new IllegalArgumentException("Raw ID string must be non-empty");
		}
		
		// The "_V" marker stays inside the encrypted bytes and is also appended in plain text.
		boolean isVirtualId = rawId.endsWith("_V");

		final byte[] rawIdBytes = rawId.getBytes("UTF-8");
		
		// Align to block size and insert the hashcode before the raw ID string
		final int dataSize = rawIdBytes.length + 2;

		final int alignedSize;
		if (dataSize % 8 == 0) {
			alignedSize = dataSize;
		} else {
			alignedSize = dataSize + 8 - (dataSize % 8);
		}

		final byte[] alignedRawId = new byte[alignedSize];
		System.arraycopy(rawIdBytes, 0, alignedRawId, 2, rawIdBytes.length);

		final int hashCode = rawId.hashCode();
		alignedRawId[0] = (byte)(hashCode & 0xFF);
		// The mask keeps bits 8 to 15, and shifting them right by 4 leaves only their low 4 bits
		// in the byte.
		alignedRawId[1] = (byte)((hashCode & 0xFF00) >> 4);

		final Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, DES_KEY);
		final byte[] encryptedId = des.doFinal(alignedRawId);
		// Signum 1 keeps the number positive, but leading zero bytes are dropped, so the block
		// count comes from the byte array, not from the text.
		final BigInteger encryptedNum = new BigInteger(1, encryptedId);

		String obfuscatedId = encryptedNum.toString(36);
		if (isVirtualId) {
			obfuscatedId += "_V";
		}

		// Each 8-byte Triple DES block counts as one; 16 encrypted bytes give "#2".
		return formatIdPrefix(idIndex, encryptedId.length / 8) + obfuscatedId;
	}
}
