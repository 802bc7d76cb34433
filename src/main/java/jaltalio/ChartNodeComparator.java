/*
 * Scores how alike two chart nodes are when matching elements between two models. nodeSimilarity
 * passes the shared comparedKeySet to nodeSimilarityExcluding. computeSimilarity instead compares
 * the nodes' links: bestMatch finds the best pair of source-end transitions and the best pair of
 * destination-end transitions, scoring each pair with a LineSimilarity built on the caller's
 * AssociationStore. Port attributes whose value text is "?" score zero in thresholdedSimilarity.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ChartNodeComparator extends SimilarityBase {



    /**
     * Attribute keys handed, through comparedKeySet, to nodeSimilarityExcluding for every node
     * pair; adding or removing a key here changes which attributes that call is given.
     */
    static protected final String[] comparedKeys = {
        "labelString",
        "name",
        "position",
        "id",
        "machine",
        "chart",
       	"subviewer",
        "treeNode",
        "linkNode",
        "subLink",
        "quantum",
        "firstData",
        "firstEvent",
        "firstTarget",
        "firstTransition",
        "firstJunction",
        "firstSubWire",
        "src.id",
        "dst.id",
        "viewObj",
        "ssIdNumber",
        "chartFileNumber",
        "ssIdHighWaterMark",
        "truthTable.checksum",  
        "simulink.blockName",
        "toolbarMode",
        "src.SSID",
        "dst.SSID",
        "SSID",
        "outputData",
        "outputState",
        "stateTable",
        "comment.implicit",
    };

    /**
     * Set form of comparedKeys, filled once by the static initializer below, so membership checks
     * need no scan of the array.
     */
    static protected final  Set comparedKeySet = new HashSet();
    static {
        comparedKeySet.addAll(Arrays.asList(comparedKeys));
    }

    /**
     Compute the similarity of two SL nodes.
     *@param x the Element2 from the first comparator
     *@param y the Element2 from the second comparator
     @return the similarity
     */
    @Override
    public float nodeSimilarity(Element2 x, Element2 y) {
        return nodeSimilarityExcluding(x, y, comparedKeySet);
    }


    /**
     * True only for the exact same runtime class, so a subclass instance and a parent instance
     * compare false.
     */
    public static boolean sameClass(Element2 x, Element2 y) {
        return x.getClass().equals(y.getClass());
    }
    /**
     * Compute the similarity score for two nodes from the best match of their
     * source links and of their destination links.
     * 
     * @return a similarity score
     */
    protected float computeSimilarity(Element2 x, Element2 y, AssociationStore elementPairsWithEqualKeys) {

        // Sources are scored first, and a perfect source match returns 1 without collecting
        // destination links.
        Set xSrcs = ElementCollector.collect(x, LinkEnd.SOURCE);
        Set ySrcs = ElementCollector.collect(y, LinkEnd.SOURCE);
        float sim = bestMatch(xSrcs,ySrcs,Endpoint.SRC,elementPairsWithEqualKeys);
        if (sim == 1.0f)
            return 1.0f;

        Set xDsts = ElementCollector.collect(x, LinkEnd.DESTINATION);
        Set yDsts = ElementCollector.collect(y, LinkEnd.DESTINATION);
        float dstSim = bestMatch(xDsts,yDsts,Endpoint.DST,elementPairsWithEqualKeys);
        if (dstSim == 1.0f)
            return 1.0f;

        // Nodes with no links on either side count as identical; if only one side has links, both
        // best matches are 0 and the result is 0.
        if (xDsts.isEmpty() && xSrcs.isEmpty() &&
        ySrcs.isEmpty() && yDsts.isEmpty())
            return 1.0f;

        // Otherwise the better end wins; for example, sources at 0.63 and destinations at 0.72
        // give 0.72.
        return Math.max(sim, dstSim);

    }

    /**
     * Returns the highest score over every pair of transitions from xs and ys, stopping early at
     * 1. Both sets must hold Transition objects, since each element is cast.
     */
    private float bestMatch(Set xs, Set ys, Endpoint e, AssociationStore elementPairsWithEqualKeys) {

        float sim = 0.0f;
        LineSimilarity sinW = new LineSimilarity(elementPairsWithEqualKeys);

        for (Iterator iterator = xs.iterator(); iterator.hasNext();) {
            Transition xs1 = (Transition) iterator.next();

            for (Iterator iterator1 = ys.iterator(); iterator1.hasNext();) {
                Transition ys1 = (Transition) iterator1.next();
                // Pairs whose guards do not match are skipped and leave the running best
                // unchanged.
                if (!sinW.guardMatch(xs1, ys1))
                    continue;
                float tentSim = 0.0f;

                Attribute xc = xs1.getPort();
                Attribute yc = ys1.getPort();
                // When both ports are present and of the same type, the pair scores 1 if both
                // transitions are unambiguous, or else 0.8 times the endpoint similarity (0.9
                // gives 0.72). Ports of different types leave the score at 0.
                if (xc != null && yc != null) {
                    if (sameType(xc, yc)) {
                        if (LineSimilarity.bothUnambiguous(xs1, ys1))
                            tentSim = 1f;
                        else 
                            tentSim = 0.8f *sinW.endpointSimilarity(xs1, ys1, e);
                    }

                } else {
                    // When either port is missing, the endpoint similarity is discounted further,
                    // to 0.7 times its value (0.9 gives 0.63).
                    tentSim = 0.7f * sinW.endpointSimilarity(xs1, ys1, e);
                }

                if (tentSim > sim)
                    sim = tentSim;
                if (sim >= 1.0f)
                    return 1.0f;
            }

        }

        return sim;

    }

    /**
     * Ports whose type is named "?" never match.
     */
    @Override
    public float thresholdedSimilarity(Attribute x, Attribute y) {
        // Checked before the inherited threshold logic, so a "?" value on either side scores 0
        // whatever super would return.
        if ("?".equals(x.getValue().asString()) || "?".equals(y.getValue().asString()))
            return 0.0f;
        return super.thresholdedSimilarity(x, y);
    }

}
