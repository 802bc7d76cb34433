/*
 * Describes a key format as an ordered set of named bit fields plus a type code, and converts
 * between raw key words and KeyField arrays. Subclass constructors register fields with addField.
 * decodeValues then builds a KeyField for each name from the key words and stores its value.
 * toFields emits the type followed by every field in registration order.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FieldLayout
{
  /**
   * The registration order drives both the decode loop and the output order of toFields.
   */
  private final List names = new ArrayList();
  private final Map bitWidths = new HashMap();
  private final Map values = new HashMap();
  private int type;

  protected FieldLayout(int paramInt)
  {
    this.type = paramInt;
  }

  protected void addField(String paramString, int paramInt)
  {
    this.names.add(paramString);
    this.bitWidths.put(paramString, new Integer(paramInt));
  }

  public int getBits(String paramString)
  {
    // An unregistered name yields null here, and unboxing it throws NullPointerException.
    Integer localInteger = (Integer)this.bitWidths.get(paramString);
    return localInteger.intValue();
  }

  public int getValue(String paramString)
  {
    // A field with no value yet also throws here, so toFields needs decodeValues or setValue to
    // have run for every name first.
    Integer localInteger = (Integer)this.values.get(paramString);
    return localInteger.intValue();
  }

  public void setValue(String paramString, int paramInt)
  {
    this.values.put(paramString, new Integer(paramInt));
  }

  public void decodeValues(long[] paramArrayOfLong)
  {
    for (Object localObject : this.names)
    {
      String str = (String)localObject;
      int i = getBits(str);
      KeyField localKeyField = new KeyField(str, i, paramArrayOfLong);
      setValue(str, localKeyField.value);
    }
  }

  public KeyField[] toFields()
  {
    KeyField[] arrayOfKeyField1 = new KeyField[this.names.size() + 1];
    // Slot 0 always holds the 4-bit type code, which is why the array is one longer than the field
    // list.
    arrayOfKeyField1[0] = new KeyField("type", 4, this.type);
    for (int i = 0; i < this.names.size(); ++i)
    {
      String str = (String)this.names.get(i);
      int j = getBits(str);
      int k = getValue(str);
      KeyField localKeyField = new KeyField(str, j, k);
      arrayOfKeyField1[(i + 1)] = localKeyField;
    }
    return arrayOfKeyField1;
  }
}
