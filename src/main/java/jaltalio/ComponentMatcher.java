/*
 * Matches two collections of components by running an ItemMatcher over them with a fixed scorer
 * and a 0.75 threshold, then wrapping the matches it found in a MatchCollection. The three
 * protected helpers differ only in the scorer they use. Every match is bound into the inherited
 * store, and ItemMatcher skips elements the store already holds, so earlier passes narrow later
 * ones. matchNested then takes existing associations and, for each pair where both sides have
 * children, pairs those children by equal names and recurses into matched children that have
 * children of their own.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base class for matchers that compare collections of components.
 */

public abstract class ComponentMatcher
        extends GenericMatcher {

    public ComponentMatcher(AssociationStore store) {
        super(store);
    }

    /**
     * Scores with ParamMatcher. A pair is kept only at a score of 0.75 or more, and conflicting
     * pairs are removed before binding.
     */
    protected MatchCollection matchStrict(Collection left, Collection right, ProgressMonitor2 progress) {
        ItemMatcher matcher = new ItemMatcher(left, right, store);
        matcher.matchBySimilarity(new ParamMatcher(), 0.75f, progress);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Same flow as matchStrict, but scored with ConnectorMatcher.
     */
    protected MatchCollection matchLoose(Collection left, Collection right, ProgressMonitor2 progress) {
        ItemMatcher matcher = new ItemMatcher(left, right, store);
        matcher.matchBySimilarity(new ConnectorMatcher(), 0.75f, progress);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Same flow as matchStrict, but scored with BlockMatcher2.
     */
    protected MatchCollection matchRelaxed(Collection left, Collection right, ProgressMonitor2 progress) {
        ItemMatcher matcher = new ItemMatcher(left, right, store);
        matcher.matchBySimilarity(new BlockMatcher2(), 0.75f, progress);
        return new MatchCollection(matcher.getMatches());
    }

    /**
     * Compare the sub-elements recursively.
     */
    public MatchCollection matchNested(MatchCollection matches, ProgressMonitor2 monitor) {
        // Only child matches are collected; the parent associations passed in are not copied into
        // the result.
        MatchCollection result = new MatchCollection();
        for (Iterator i = matches.iterator(); i.hasNext(); ) {
            Association match = (Association) i.next();
            NamedObject left = (NamedObject) match.getFirst();
            NamedObject right = (NamedObject) match.getSecond();
            // A pair where either side has no children contributes nothing.
            if (left.hasChildren() && right.hasChildren()) {
                MatchCollection children = matchRecursively(left.getChildren(), right.getChildren(), monitor);
                result.addAll(children);
            }
        }

        return result;
    }

    private MatchCollection matchRecursively(Collection left, Collection right, ProgressMonitor2 monitor) {
        ItemMatcher matcher = new ItemMatcher(left, right, store);
        // IdentitySimilarity returns only 1 or 0, so a threshold of 1 pairs only children whose
        // getName2 values are equal.
        matcher.matchBySimilarity(new IdentitySimilarity(), 1f, monitor);
        Set matches = matcher.getMatches();

        // Deeper matches are gathered here and merged after the loop, because adding to matches
        // while iterating it could throw ConcurrentModificationException.
        Set result = new HashSet();
        for (Iterator i = matches.iterator(); i.hasNext(); ) {
            Association match = (Association) i.next();
            StateflowElement ss1 = (StateflowElement) match.getFirst();
            StateflowElement ss2 = (StateflowElement)
                    match.getSecond();
            if (ss1.hasChildren() && ss2.hasChildren()) {
                Collection c1 = ss1.getChildren();
                Collection c2 = ss2.getChildren();
                MatchCollection children = matchRecursively(c1, c2, monitor);
                result.addAll(children.getItems());
            }
        }
        // Merges into the ItemMatcher's own set, so the result holds this level's matches plus all
        // deeper ones.
        matches.addAll(result);
        return new MatchCollection(matches);
    }
}
