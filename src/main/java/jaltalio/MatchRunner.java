package jaltalio;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Runs the block matching stages from strictest to loosest on one shared ItemMatcher, so each
 * stage sees only the items the earlier stages left unmatched.
 */
public final class MatchRunner {
    private static final Logger log = Logger.getLogger(MatchRunner.class);

    /**
     * Compares two sets of elements as match candidates.
     *
     * @param leftElements   set of elements from the first source to be matched
     * @param rightElements  set of elements from the second source to be matched
     * @param blockMatcher   BlockMatcher3 to be used in the matching process
     * @param nodeMatcher    NodeMatcher to restrict what items are matched
     * @param context        AssociationStore to store the matched elements into
     * @param progress       ProgressMonitor2 to update
     * @return MatchCollection holding the resulting matches, possibly empty
     */
    public static MatchCollection matchAll(Set leftElements, Set rightElements, BlockMatcher3 blockMatcher,
                                           NodeMatcher nodeMatcher, AssociationStore context,
                                           ProgressMonitor2 progress) {

        ItemMatcher matcher = new ItemMatcher(leftElements, rightElements, context);
        // The case-sensitive exact pass runs first so that exact-case pairs are bound before
        // case-insensitive matching could pair them differently.
        blockMatcher.setCaseSensitive();
        matcher.matchExact(blockMatcher, progress);
        blockMatcher.setCaseInsensitive();
        matcher.matchExact(blockMatcher, progress);
        matcher.matchExact(nodeMatcher, progress);
        // Score matching runs last and at 0.75; it only sees the leftovers and also needs a port,
        // name or chart check to agree.
        matcher.matchByScore(blockMatcher, 0.75F, progress);
        return new MatchCollection(matcher.getMatches());
    }
}
