/*
 * Converts between a string array and one space-separated string: parse splits on runs of
 * whitespace, and toString joins the parts with single spaces.
 */
package jaltalio;

import java.util.regex.Pattern;

public class StringArrayConverter implements StringConverter<String[]>
{
  public static final StringArrayConverter INSTANCE = new StringArrayConverter();

  private static final Pattern WHITESPACE = Pattern.compile("\\s+");

  private StringArrayConverter() {
  }

  public String[] split(String option)
  {
    // Null gives null. For example, "eng  com" gives eng and com, while text that starts with
    // whitespace gives an empty first element.
    return option == null ? null : WHITESPACE.split(option);
  }

  @Override
  public String toString(String[] option)
  {
    StringBuilder result = new StringBuilder();
    // An empty array gives the empty string, and a null array throws NullPointerException.
    if (option.length > 0) {
      result.append(option[0]);
      for (int i = 1; i < option.length; i++) {
        result.append(' ');
        result.append(option[i]);
      }
    }
    return result.toString();
  }

  @Override
  public Object parse(String s)
  {
    return split(s);
  }
}
