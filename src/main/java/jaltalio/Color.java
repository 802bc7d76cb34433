/*
 * Colours a highlight style can use. parse and fromName both look up an exact, case-sensitive
 * constant name through Enum.valueOf.
 */
package jaltalio;

public enum Color {
    black,
    white,
    red,
    green,
    blue,
    cyan,
    magenta,
    yellow,
    gray,
    lightBlue,
    orange,
    darkGreen;
    
    public static Color fromName(String name) {
        return Enum.valueOf(Color.class, name);
    }
    
    public static Color parse(String name) {
        return fromName(name);
    }
}
