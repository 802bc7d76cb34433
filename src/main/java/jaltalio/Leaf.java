/*
 * Wraps one MacroToken as a single item in a parsed list.
 */
package jaltalio;

class Leaf implements Node2
{
    final MacroToken token;

    public Leaf(MacroToken token) {
        this.token = token;
    }

}
