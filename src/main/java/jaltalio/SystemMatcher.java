/*
 * Matches two StateflowMachine objects. Their params are scored with ParamMatcher, their
 * connectors with ConnectorMatcher and their targets with ValueSimilarity2, each at a 0.75
 * threshold. Optionally the two machines are matched to each other, and then the children of all
 * these matches are matched too. Every step binds into the inherited store, and ItemMatcher skips
 * elements that store already holds. The union is returned as one MatchCollection.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class SystemMatcher
        extends ComponentMatcher {
    private final StateflowMachine left;
    private final StateflowMachine right;

    /**
     * When false, compare leaves out the match between the two machines themselves. It defaults to
     * true.
     */
    private boolean includeRoot = true;


    /**
     * Constructor initializes the Machine objects.
     *
     * @param left    Machine A to be matched
     * @param right   Machine B to be matched
     * @param context AssociationStore for storing matches
     */
    public SystemMatcher(StateflowMachine left, StateflowMachine right, AssociationStore context) {
        super(context);
        this.left = left;
        this.right = right;
    }

    public MatchCollection compare(ProgressMonitor2 progress) {
        progress.checkpoint();
        MatchCollection strict = matchStrict(left.getParams(), right.getParams(), progress);
        MatchCollection loose =  matchLoose(left.getConnectors(), right.getConnectors(), progress);
        MatchCollection relaxed = matchValues(left.getTargets(), right.getTargets(), progress);
        Set set = new HashSet();
        // Adding the root pair before matchNested lets the machines' own children be matched as
        // well when both have children.
        if (includeRoot) set.add(createMatch(left, right, progress));
        set.addAll(strict.getItems());
        set.addAll(loose.getItems());
        set.addAll(relaxed.getItems());
        // matchNested returns only child matches, so they are added to the set to keep the parents
        // alongside them.
        set.addAll(matchNested(new MatchCollection(set), progress).getItems());

        return new MatchCollection(set);
    }

    private MatchCollection matchValues(Collection left, Collection right, ProgressMonitor2 progress) {
        ItemMatcher matcher = new ItemMatcher(left, right, store);
        // Same 0.75 threshold as the inherited helpers, but scored with ValueSimilarity2.
        matcher.matchBySimilarity(new ValueSimilarity2(), .75f, progress);
        return new MatchCollection(matcher.getMatches());
    }

    public void setIncludeRoot(boolean includeRoot) {
        this.includeRoot = includeRoot;
    }
}
