/*
 * Orders merge nodes so that a node's direct parent sorts before it, and all other pairs sort by
 * their display path strings; for example, a node with path a sorts before its child a/b.
 */
package jaltalio;

import java.util.Comparator;

/**
 * Compare function that will place parents first.
 *
 */
class ParentFirstComparator implements Comparator {

    public int compareNodes(MergeNode2 o1, MergeNode2 o2) {
        if (o1 == o2.getParent()) {
            return -1;
        } else if (o2 == o1.getParent()) {
            return 1;
        } else {
            String p1 = ConfigParamsSection.getDisplayPath(o1);
            String p2 = ConfigParamsSection.getDisplayPath(o2);
            return p1.compareTo(p2);
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareNodes((MergeNode2) arg0, (MergeNode2) arg1);
    }

}
