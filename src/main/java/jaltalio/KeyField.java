package jaltalio;

/**
 * One named field of a licence key, with its width in bits and its value.
 */
public final class KeyField
{
  public final String name;
  public final int bits;
  public final int value;

  public KeyField(String name, int bits, int value)
  {
    this.name = name;
    this.bits = bits;
    this.value = value;
  }

  /**
   * Takes the field's bits off the low end of the key data, so fields are read in key order.
   */
  public KeyField(String name, int bits, long[] data)
  {
    // The value read is cast to int, so only its low 32 bits are kept.
    this(name, bits, (int)LicenseKeyParser.readBits(data, bits, false));
  }
}
