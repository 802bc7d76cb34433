/*
 * Static helpers for key encoding: MD5-based 16-bit checksums, a 24-bit string hash, big-endian
 * conversion between long and bytes, and wrapping of checked exceptions into LicenseException.
 * hashString and saltedChecksum16 both feed the shared salt to the digest before the data, so
 * their results depend on it.
 */
package jaltalio;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class KeyUtils
{
  private static final byte[] salt = { 0, 0, 0, 0, 0, 0, 0, 0 };

  static final long bitMask(int paramInt)
  {
    // Keeps the low paramInt bits; for 24 the shift is 40, which gives 0xFFFFFF.
    return -1L >>> 64 - paramInt;
  }

  static final int saltedChecksum16(long[] paramArrayOfLong, int paramInt)
    throws NoSuchAlgorithmException
  {
    if (paramInt != 16)
      throw new IllegalArgumentException("method only supports 16-bit checksum calculation");
    // ByteBuffer is big-endian by default, so each long becomes 8 bytes with the high byte first.
    ByteBuffer localByteBuffer = ByteBuffer.wrap(new byte[8 * paramArrayOfLong.length]);
    localByteBuffer.asLongBuffer().put(paramArrayOfLong);
    MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
    localMessageDigest.update(salt);
    localMessageDigest.update(localByteBuffer.array());
    byte[] arrayOfByte = localMessageDigest.digest();
    int i = 0;
    // Folds the 16-byte digest as eight 16-bit big-endian words XORed together.
    for (int j = 0; j < arrayOfByte.length - 1; j += 2)
      i ^= (arrayOfByte[j] & 0xFF) << 8 | arrayOfByte[(j + 1)] & 0xFF;
    return i & 0xFFFF;
  }

  static final int checksum16(long[] paramArrayOfLong)
    throws NoSuchAlgorithmException
  {
    MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
    // Only the low six bytes of the first word enter the digest, and at least two words are
    // required.
    localMessageDigest.update(longToBytes(paramArrayOfLong[0]), 2, 6);
    localMessageDigest.update(longToBytes(paramArrayOfLong[1]));
    byte[] arrayOfByte = localMessageDigest.digest();
    int i = 0;
    for (int j = 0; j < arrayOfByte.length; ++j)
    {
      // Even-indexed bytes go to the high byte and odd-indexed bytes to the low byte, which equals
      // XORing consecutive byte pairs.
      if (j % 2 == 0)
        i ^= (arrayOfByte[j] & 0xFF) << 8;
      else
        i ^= arrayOfByte[j] & 0xFF;
    }
    return i & 0xFFFF;
  }

  static final LicenseException wrapException(Exception paramException)
  {
    // Only the simple class name of the exception is kept; the cause is not attached.
    return new LicenseException("Exception while encoding/decoding key: " + paramException.getClass().getSimpleName());
  }

  static final byte[] longToBytes(long paramLong)
  {
    byte[] arrayOfByte = new byte[8];
    for (int i = 7; i >= 0; --i)
    {
      // Fills from the end, so 0x0102 gives the bytes 0,0,0,0,0,0,1,2.
      arrayOfByte[i] = (byte)(int)(paramLong & 0xFF);
      paramLong >>>= 8;
    }
    return arrayOfByte;
  }

  static final long bytesToLong(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte.length != 8)
      throw new IllegalArgumentException();
    long l = 0L;
    for (int i = 0; i <= 7; ++i)
      l = l << 8 | paramArrayOfByte[i] & 0xFF;
    return l;
  }

  static final long hashString(String paramString)
    throws NoSuchAlgorithmException
  {
    MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
    localMessageDigest.update(salt);
    // getBytes() uses the platform default charset, so non-ASCII input can hash differently on
    // different platforms.
    localMessageDigest.update(paramString.getBytes());
    ByteBuffer localByteBuffer = ByteBuffer.wrap(localMessageDigest.digest());
    long l1 = 0L;
    long l2 = 0L;
    int i = 0;
    // XOR-fold the digest in 3-byte groups into a 24-bit value
    while (localByteBuffer.hasRemaining())
    {
      l2 = l2 << 8 | localByteBuffer.get() & 0xFF;
      ++i;
      if (i < 3)
        continue;
      // The 16 digest bytes make five full groups; the last byte stays in the partial group and
      // does not reach the result.
      l1 ^= l2;
      l2 = 0L;
      i = 0;
    }
    return l1 & 0xFFFFFF;
  }
}
