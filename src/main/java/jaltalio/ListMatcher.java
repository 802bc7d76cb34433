package jaltalio;

import java.util.ArrayList;

/**
 * Matches lists of elements and returns the resulting MatchCollection.
 */
public class ListMatcher
        extends GenericMatcher {
    private final ArrayList leftList;
    private final ArrayList rightList;


    /**
     * Constructs a ListMatcher to match two ordered lists of elements.
     *
     * @param leftList   list of elements from the first set to compare
     * @param rightList  list of elements from the second set to compare
     * @param context    AssociationStore to record matches into
     */
    public ListMatcher(ArrayList leftList, ArrayList rightList, AssociationStore context) {
        super(context);
        this.leftList = leftList;
        this.rightList = rightList;
    }

    /**
     * The matching itself and its recording into the store are left to
     * GenericMatcher.matchCollections.
     */
    public MatchCollection compare(ProgressMonitor2 progress) {
        return matchCollections(leftList, rightList, progress);
    }
}
