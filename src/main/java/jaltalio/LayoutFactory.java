/*
 * Reads the 4-bit type code from the key words, picks the matching layout and returns its decoded
 * fields, or null for an unknown type.
 */
package jaltalio;

public class LayoutFactory
{
  public static KeyField[] decodeFields(long[] paramArrayOfLong)
  {
    KeyField localKeyField = new KeyField("type", 4, paramArrayOfLong);
    FieldLayout localFieldLayout;
    switch (localKeyField.value)
    {
    case 0:
      localFieldLayout = new StandardLayout();
      break;
    case 1:
      localFieldLayout = new TrialLayout();
      break;
    default:
      return null;
    }
    localFieldLayout.decodeValues(paramArrayOfLong);
    return localFieldLayout.toFields();
  }
}
