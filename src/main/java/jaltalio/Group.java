/*
 * Holds one parsed brace group: the items before its first comma, then each comma-separated item
 * list after it.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

class Group implements Node2
{
    List primary;
    List<List<Node2>> alternatives = new ArrayList<>();

    public void setPrimary(List parseRest) {
        primary = parseRest;
    }

    public void addAlternative(List parseNextItem) {
        alternatives.add(parseNextItem);
    }
}
