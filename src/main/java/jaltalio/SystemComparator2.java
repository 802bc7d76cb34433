/*
 * Matches two models' configuration parameter sets, then their configuration defaults.
 * compareSystems pairs the direct children of two config elements with a low-threshold scorer,
 * descends into paired sections to find their Components groups, and adds the pair of parents
 * last. From there, compareEntries, compareBranches and compareItems recurse through ParameterNode
 * components, their annotations and custom properties. They return to compareSystems for nested
 * enum-string pairs, and all share this.store.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.apache.log4j.Logger;

public class SystemComparator2 extends GenericMatcher {

    static final Logger log = Logger.getLogger(SystemComparator2.class);
    private final ModelNode left;
    private final ModelNode right;


    public SystemComparator2(ModelNode left, ModelNode right, AssociationStore options) {
        super(options);
        this.left = left;
        this.right = right;
    }

    public MatchCollection compare(ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        log.info("====Configuration Parameters comparison started====");
        // The defaults are compared only when both are present and of the same runtime class. Null
        // configSets are handled inside compareSystems.
        matches.addAll(this.compareSystems(this.left.configSets, this.right.configSets, pm));
        MapApplier leftSection = this.left.configSetsDefaults;
        MapApplier rightSection = this.right.configSetsDefaults;
        if (leftSection != null && rightSection != null && this.sameClass(leftSection, rightSection)) {
            matches.addAll(this.compareSystems(leftSection, rightSection, pm));
        }

        return matches;
    }

    private boolean sameClass(MapApplier left, MapApplier right) {
        return left.getClass().equals(right.getClass());
    }

    /**
     * Returns nothing if either element is null. The queue holds only the direct child matches and
     * is never refilled, so the loop handles one level; deeper levels are reached through
     * compareComponents. The parent pair is created after all its children.
     */
    private MatchCollection compareSystems(ConfigElement left, ConfigElement right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        if (left != null && right != null) {
            LinkedList queue = this.queueMatches(left, right, pm);
            matches.addAll(queue);

            while (!queue.isEmpty()) {
                pm.step();
                Association match = (Association) queue.remove();
                ConfigSetEntry leftChild = (ConfigSetEntry) match.getFirst();
                ConfigSetEntry rightChild = (ConfigSetEntry) match.getSecond();
                // Paired sections go to compareComponents. Any other pair that still has children
                // on both sides is logged as unexpected and matched generically.
                if (leftChild instanceof ConfigSetNode2 && rightChild instanceof ConfigSetNode2) {
                    ConfigSetNode2 leftSection = (ConfigSetNode2) leftChild;
                    ConfigSetNode2 rightSection = (ConfigSetNode2) rightChild;
                    matches.addAll(this.compareComponents(leftSection.getChildren(), rightSection.getChildren(), pm));
                } else if (leftChild.hasChildren() && rightChild.hasChildren()) {
                    log.warn("Unexpected children found on model section: " + leftChild.describe());
                    matches.addAll(this.matchCollections(leftChild.getChildren(), rightChild.getChildren(), pm));
                }
            }

            matches.add(this.createMatch(left, right, pm));
        }

        return matches;
    }

    /**
     * Returns an empty queue unless both sides have at least one child. Matches are queued in the
     * iteration order of the compareChildren result.
     */
    private LinkedList queueMatches(ConfigElement left, ConfigElement right, ProgressMonitor2 pm) {
        LinkedList queue = new LinkedList();
        if (left.getChildren().size() >= 1 && right.getChildren().size() >= 1) {
            Iterator matchIterator = this.compareChildren(left.getChildren(), right.getChildren(), pm).iterator();

            while (matchIterator.hasNext()) {
                Association item = (Association) matchIterator.next();
                queue.offer(item);
            }
        }

        return queue;
    }

    /**
     * Only GroupNode children whose position entry reads exactly Components take part. Each such
     * left group is paired with every such right group, so two on the right give the left one two
     * matches, each followed by matching of their entries.
     */
    private MatchCollection compareComponents(Collection left, Collection right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        Iterator leftIterator = left.iterator();

        while (leftIterator.hasNext()) {
            Element2 lElem = (Element2) leftIterator.next();
            if (!(lElem instanceof GroupNode)) {
                continue;
            }

            GroupNode lSet = (GroupNode) lElem;
            if (!lSet.getPositionEntry().getValue().asString().equals("Components")) {
                continue;
            }

            Iterator rightIterator = right.iterator();

            while (rightIterator.hasNext()) {
                Element2 rElem = (Element2) rightIterator.next();
                if (rElem instanceof GroupNode) {
                    GroupNode rSet = (GroupNode) rElem;
                    if (rSet.getPositionEntry().getValue().asString().equals("Components")) {
                        matches.add(this.createMatch(lSet, rSet, pm));
                        matches.addAll(this.compareEntries(lSet.getChildren(), rSet.getChildren(), pm));
                    }
                }
            }
        }

        return matches;
    }

    /**
     * Entries are paired with PortScorer, which gives any same-kind ParameterNode pair at least
     * 0.75. A paired ParameterNode with children on both sides has its custom properties and
     * annotations matched. Other paired elements with children fall back to matchCollections.
     */
    private MatchCollection compareEntries(Collection left, Collection right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        ItemMatcher matcher = new ItemMatcher(left, right, this.store);
        matcher.matchBySimilarity(new PortScorer(), 0.75F, pm);
        Set candidates = matcher.getMatches();
        Iterator matchIterator = candidates.iterator();

        while (matchIterator.hasNext()) {
            Association match = (Association) matchIterator.next();
            matches.add(match);
            Set matchSet = new HashSet();
            Element2 lElem = match.getFirst();
            Element2 rElem = match.getSecond();
            if (lElem instanceof ParameterNode && rElem instanceof ParameterNode) {
                ParameterNode lComp = (ParameterNode) match.getFirst();
                ParameterNode rComp = (ParameterNode) match.getSecond();
                if (lComp.hasChildren() && rComp.hasChildren()) {
                    MatchCollection itemMatches = this.compareItems(lComp.getCustomProperties(), rComp.getCustomProperties(), pm);
                    MatchCollection branches = this.compareBranches(lComp.getAnnotations(), rComp.getAnnotations(), pm);
                    matchSet.addAll(itemMatches.getItems());
                    matchSet.addAll(branches.getItems());
                }
            } else if (lElem.hasChildren() && rElem.hasChildren()) {
                MatchCollection itemMatches = this.matchCollections(lElem.getChildren(), rElem.getChildren(), pm);
                matchSet.addAll(itemMatches.getItems());
            }

            matches.addAll(matchSet);
        }

        return matches;
    }

    /**
     * ParameterSetScorer scores only 1 or 0, so only pairs equal in class, dimension type and name
     * type pass the 0.75 threshold. Paired GroupNode annotations recurse back into compareEntries
     * for their children.
     */
    private MatchCollection compareBranches(Collection left, Collection right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        ItemMatcher matcher = new ItemMatcher(left, right, this.store);
        matcher.matchBySimilarity(new ParameterSetScorer(), 0.75F, pm);
        Set candidates = matcher.getMatches();
        Iterator matchIterator = candidates.iterator();

        while (matchIterator.hasNext()) {
            Association match = (Association) matchIterator.next();
            matches.add(match);
            if (match.getFirst() instanceof GroupNode && match.getSecond() instanceof GroupNode) {
                MatchCollection children = this.compareEntries(match.getFirst().getChildren(), match.getSecond().getChildren(), pm);
                matches.addAll(children);
            }
        }

        return matches;
    }

    /**
     * Custom properties are paired with ValueSimilarity, and each paired element must be a
     * CustomPropertyNode. When both have enum-string pairs, those are compared as a whole config
     * element through compareSystems.
     */
    private MatchCollection compareItems(Collection left, Collection right, ProgressMonitor2 pm) {
        MatchCollection matches = new MatchCollection();
        ItemMatcher matcher = new ItemMatcher(left, right, this.store);
        matcher.matchBySimilarity(new ValueSimilarity(), 0.75F, pm);
        Set candidates = matcher.getMatches();
        Iterator matchIterator = candidates.iterator();

        while (matchIterator.hasNext()) {
            Association match = (Association) matchIterator.next();
            matches.add(match);
            CustomPropertyNode lValue = (CustomPropertyNode) match.getFirst();
            CustomPropertyNode rValue = (CustomPropertyNode) match.getSecond();
            EnumStrPairsNode lNested = lValue.getEnumStrPairs();
            EnumStrPairsNode rNested = rValue.getEnumStrPairs();
            if (lNested != null && rNested != null) {
                matches.addAll(this.compareSystems(lNested, rNested, pm));
            }
        }

        return matches;
    }

    /**
     * Uses a 0.5 threshold, lower than the 0.75 of the other matchers here.
     */
    private MatchCollection compareChildren(Collection left, Collection right, ProgressMonitor2 pm) {
        ItemMatcher matcher = new ItemMatcher(left, right, this.store);
        matcher.matchBySimilarity(new ConfigSetSimilarity(), 0.5F, pm);
        return new MatchCollection(matcher.getMatches());
    }
}
