/*
 * Decodes licence key strings into fields. Each key is four dash-separated base-36 words packed
 * into two longs, with element 0 as the high half of a 128-bit value, and decrypted as two
 * Triple-DES blocks. readBits then consumes the value from its lowest bits upward: a 16-bit
 * checksum, a 4-bit version, and then the fields whose widths and signedness the key class
 * reports. parseVersion stops after the version, while instantiateAndDecode also verifies the
 * checksum and fills a new instance of the key class.
 */
package jaltalio;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads licence keys: four base-36 words, decrypted with the product key, then a checksum, the
 * key version and the fields of that version.
 */
public final class LicenseKeyParser
{
  // Triple-DES key used to decrypt license keys
  private static final Key secretKey = new SecretKeySpec(new byte[24], "DESede");

  public static final int getVersion(String paramString)
    throws LicenseException
  {
    return parseVersion(paramString);
  }

  public static final AbstractLicenseChecker createFromKey(Class paramClass, String paramString)
    throws LicenseException
  {
    return instantiateAndDecode(paramClass, paramString);
  }

  /**
   * Decodes the key into the fields of the given key class, whose version must match the key's.
   */
  public static final <T extends AbstractLicenseChecker> T parse(Class<T> paramClass, String paramString)
    throws LicenseException
  {
    if (parseKeyWords(paramString == null ? "" : paramString) == null)
      throw new LicenseException("not a valid key: " + paramString);
    return paramClass.cast(instantiateAndDecode(paramClass, paramString));
  }

  /**
   * The key format is the key version.
   */
  public static final int getKeyFormat(String paramString)
    throws LicenseException
  {
    return parseVersion(paramString);
  }

  // Takes the lowest paramInt bits off the 128-bit value and shifts the rest down
  static final long readBits(long[] paramArrayOfLong, int paramInt, boolean paramBoolean)
  {
    // A field can be at most one long wide.
    if (paramInt > 64)
      throw new IllegalArgumentException("value must be 64 or fewer bits long");
    // A field always comes from element 1, the low word, because every earlier read has already
    // shifted the following bits down into it.
    long l = paramArrayOfLong[1] & KeyUtils.bitMask(paramInt);
    if (paramBoolean)
    {
      int i = 64 - paramInt;
      // The left shift followed by an arithmetic right shift copies the field's top bit upward.
      // For example, with paramInt 4 the bits 1110 read as -2 instead of 14.
      l = l << i >> i;
    }
    paramArrayOfLong[1] >>>= paramInt;
    // The bottom bits of the high word move into the freed top of the low word, so the two longs
    // shift as one 128-bit value.
    paramArrayOfLong[1] |= paramArrayOfLong[0] << 64 - paramInt;
    paramArrayOfLong[0] >>>= paramInt;
    return l;
  }

  private static final void decrypt(long[] paramArrayOfLong, Key paramKey)
    throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // With ECB and no padding, each long must convert to exactly one whole 8-byte block, and the
    // two blocks decrypt independently.
    Cipher localCipher = Cipher.getInstance("DESede/ECB/NoPadding");
    localCipher.init(Cipher.DECRYPT_MODE, paramKey);
    // The high word goes through update and the low word through doFinal, so the same cipher
    // instance handles both blocks.
    paramArrayOfLong[0] = KeyUtils.bytesToLong(localCipher.update(KeyUtils.longToBytes(paramArrayOfLong[0])));
    paramArrayOfLong[1] = KeyUtils.bytesToLong(localCipher.doFinal(KeyUtils.longToBytes(paramArrayOfLong[1])));
  }

  private static final long[] parseKeyWords(String paramString)
  {
    // Returns null unless there are exactly four words. For example, "a-b-c" fails.
    String[] arrayOfString = paramString.trim().split("\\-");
    if (arrayOfString.length != 4)
      return null;
    try
    {
      // Letters may be upper or lower case.
      long l1 = Long.parseLong(arrayOfString[0], 36);
      long l2 = Long.parseLong(arrayOfString[1], 36);
      long l3 = Long.parseLong(arrayOfString[2], 36);
      long l4 = Long.parseLong(arrayOfString[3], 36);
      // Words 1 and 3 become the upper halves of each long. For example, "1-2-3-4" gives the pair
      // 0x100000002 and 0x300000004.
      return new long[] { l1 << 32 | l2, l3 << 32 | l4 };
    }
    catch (NumberFormatException localNumberFormatException)
    {
    }
    // Null means any malformed word, and callers turn it into a LicenseException.
    return null;
  }

  public static final int parseVersion(String paramString)
    throws LicenseException
  {
    try
    {
      // Checked first because parseKeyWords would fail calling trim on null.
      if (paramString == null)
        throw new LicenseException("not a valid key");
      long[] arrayOfLong = parseKeyWords(paramString);
      if (arrayOfLong == null)
        throw new LicenseException("not a valid key: " + paramString);
      decrypt(arrayOfLong, secretKey);
      // Skips the 16-bit checksum field without checking it, so the version is the next 4 bits,
      // from 0 to 15.
      readBits(arrayOfLong, 16, false);
      int i = (int)readBits(arrayOfLong, 4, false);
      return i;
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      // Each cryptographic failure is converted by KeyUtils.wrapException and thrown.
      throw KeyUtils.wrapException(localInvalidKeyException);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw KeyUtils.wrapException(localNoSuchAlgorithmException);
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      throw KeyUtils.wrapException(localNoSuchPaddingException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw KeyUtils.wrapException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw KeyUtils.wrapException(localBadPaddingException);
    }
  }

  private static final AbstractLicenseChecker instantiateAndDecode(Class paramClass, String paramString)
    throws LicenseException
  {
    try
    {
      // The key class needs an accessible no-argument constructor. Failures arrive in the
      // InstantiationException and IllegalAccessException handlers below.
      AbstractLicenseChecker localAbstractLicenseChecker = (AbstractLicenseChecker)paramClass.newInstance();
      // The string must already be accepted by parseKeyWords, which parse checks before calling
      // this.
      long[] arrayOfLong = parseKeyWords(paramString);
      decrypt(arrayOfLong, secretKey);
      // The instance's isExpired result chooses the checksum scheme. One scheme compares a plain
      // checksum of the bits left after removing the field. The other compares a salted checksum
      // of the whole value with the field cleared.
      if (localAbstractLicenseChecker.isExpired())
      {
        int i = (int)readBits(arrayOfLong, 16, false);
        int k = KeyUtils.checksum16(arrayOfLong);
        if (k != i)
          throw new LicenseException("checksum does not match");
      }
      else
      {
        int j = (int)(arrayOfLong[1] & 0xFFFF);
        // XOR with its own bits clears exactly the checksum field, for example 0xABCD ^ 0xABCD is
        // 0, so the salted checksum never covers itself.
        arrayOfLong[1] ^= j;
        int k = KeyUtils.saltedChecksum16(arrayOfLong, 16);
        if (k != j)
          throw new LicenseException("checksum does not match");
        // Drops the cleared field, so that both branches leave the version at the bottom.
        readBits(arrayOfLong, 16, false);
      }
      long l = readBits(arrayOfLong, 4, false);
      // The key class's getLimit must equal the key's 4-bit version.
      if (localAbstractLicenseChecker.getLimit() != l)
        throw new VersionMismatchException("key version does not match");
      // Fields are read in index order. getValue(m) gives the bit width and isValid(m) gives the
      // sign flag, and all widths together must fit the 108 bits left.
      for (int m = 0; m < localAbstractLicenseChecker.getUsed(); ++m)
      {
        int n = localAbstractLicenseChecker.getValue(m);
        boolean bool = localAbstractLicenseChecker.isValid(m);
        long l1 = readBits(arrayOfLong, n, bool);
        localAbstractLicenseChecker.setValue(m, l1);
      }
      return localAbstractLicenseChecker;
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      throw KeyUtils.wrapException(localInvalidKeyException);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw KeyUtils.wrapException(localNoSuchAlgorithmException);
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      throw KeyUtils.wrapException(localNoSuchPaddingException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw KeyUtils.wrapException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw KeyUtils.wrapException(localBadPaddingException);
    }
    catch (InstantiationException localInstantiationException)
    {
      throw KeyUtils.wrapException(localInstantiationException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      throw KeyUtils.wrapException(localIllegalAccessException);
    }
  }
}
