/*
 * Each call adds a match for the two systems when neither is stored yet. It then matches the
 * still-unmatched blocks, the lines and the annotations, and collects every result in one
 * MatchCollection. The same store is passed to each step and read by the later ones. Line matching
 * and the descent into subsystems read the block pairs from the store, so blocks must be matched
 * first.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Matches the contents of two systems (a model's top system or a subsystem): the blocks, by name
 * and then by wiring and similarity, the lines between matched blocks, the annotations by text,
 * and then the systems of matched subsystem blocks, level by level.
 */
public class SystemComparator3 extends GenericMatcher {

    private static final Logger log = Logger.getLogger(SystemComparator3.class);

    private final Element2 left;
    private final Element2 right;

    public SystemComparator3(Element2 left, Element2 right, AssociationStore store) {
        super(store);
        this.left = left;
        this.right = right;
    }

    AssociationStore getStore() {
        return store;
    }

    /**
     * The returned collection is dropped here, so callers of match see only what the steps put
     * into the shared store.
     */
    public void match(ProgressMonitor2 progress) {
        compare(progress);
    }

    public MatchCollection compare(ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();
        // An element that is neither a system nor a block with a subsystem also ends in an empty
        // collection below.
        if (left == null || right == null)
            return result;
        SystemNode leftSystem = systemOf(left);
        SystemNode rightSystem = systemOf(right);
        if (leftSystem == null || rightSystem == null)
            return result;
        // If either system is already in the store, no second match is added for the pair.
        if (!store.contains(leftSystem, Side.LEFT) && !store.contains(rightSystem, Side.RIGHT))
            result.add(createMatch(leftSystem, rightSystem, progress));

        // Blocks
        Set leftBlocks = unmatched(leftSystem.getBlocks(), Side.LEFT);
        // Only elements absent from the store take part, so a repeated or nested call does not
        // match an element twice.
        Set rightBlocks = unmatched(rightSystem.getBlocks(), Side.RIGHT);
        MatchCollection blocks = MatchRunner.matchAll(leftBlocks, rightBlocks, new BlockMatcher3(this),
                new NodeMatcher(this), store, progress);
        result.addAll(blocks);

        // Lines: same ends (matched blocks) and same ports.
        ItemMatcher lines = new ItemMatcher(unmatched(leftSystem.getLines(), Side.LEFT),
                unmatched(rightSystem.getLines(), Side.RIGHT), store);
        // LineRule reads the line ends through the store, so it can only pair lines once the block
        // pairs from the step above are stored.
        lines.matchExact(new LineRule(), progress);
        result.addMatches(lines.getMatches());

        // Annotations and anything else by kind and label.
        result.addAll(matchCollections(leftSystem.getAnnotations(), rightSystem.getAnnotations(), progress));

        // Contents of matched blocks, subsystems included.
        List matchedBlocks = new ArrayList();
        // All left blocks are scanned, not just those unmatched on entry, so blocks matched before
        // this call also get their subsystems compared.
        for (Iterator i = leftSystem.getBlocks().iterator(); i.hasNext();) {
            Element2 block = (Element2) i.next();
            Association match = store.lookup(block, Side.LEFT);
            if (match != null)
                matchedBlocks.add(match);
        }
        for (Iterator i = matchedBlocks.iterator(); i.hasNext();) {
            Association match = (Association) i.next();
            // An association whose ends are not both blocks has no subsystems to descend into.
            if (!(match.getFirst() instanceof BlockNode2) || !(match.getSecond() instanceof BlockNode2))
                continue;
            SystemNode leftChild = ((BlockNode2) match.getFirst()).getSubsystem();
            SystemNode rightChild = ((BlockNode2) match.getSecond()).getSubsystem();
            if (leftChild != null && rightChild != null) {
                log.debug("Matching subsystem " + match.getFirst().getLabel());
                // The recursion reuses the same store, so its depth follows the nesting of matched
                // subsystems.
                result.addAll(new SystemComparator3(leftChild, rightChild, store).compare(progress));
            }
        }
        return result;
    }

    /**
     * The system of a system element, or the subsystem of a block.
     */
    private static SystemNode systemOf(Element2 element) {
        if (element instanceof SystemNode)
            return (SystemNode) element;
        if (element instanceof BlockNode2)
            return ((BlockNode2) element).getSubsystem();
        return null;
    }

    /**
     * A null collection gives an empty set; the LinkedHashSet keeps the model order and drops
     * repeated elements.
     */
    private Set unmatched(Collection elements, Side side) {
        if (elements == null)
            return Collections.emptySet();
        Set result = new LinkedHashSet();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Element2 element = (Element2) i.next();
            if (!store.contains(element, side))
                result.add(element);
        }
        return result;
    }

    /**
     * Two lines are the same line when their start blocks and their end blocks are matched to each
     * other and they use the same ports.
     */
    private final class LineRule implements NodeMatchRule {
        @Override
        public boolean matches(Element2 node1, Element2 node2) {
            // A line that is not a Line has a null source port, so two such lines agree on it,
            // while a Line and a non-Line never match.
            return sameEnd(node1, node2, LinkEnd.SOURCE) && sameEnd(node1, node2, LinkEnd.DESTINATION)
                    && samePort(srcPort(node1), srcPort(node2))
                    && samePort(((AbstractLine) node1).getDstPort(), ((AbstractLine) node2).getDstPort());
        }

        private boolean sameEnd(Element2 line1, Element2 line2, LinkEnd end) {
            // Only the first element of each end set is compared, so for a line with several
            // destinations the pairing rests on one of them.
            Set ends1 = ElementCollector.collect(line1, end);
            Set ends2 = ElementCollector.collect(line2, end);
            // Both ends missing counts as the same end; one missing and the other present does
            // not.
            if (ends1.isEmpty() || ends2.isEmpty())
                return ends1.isEmpty() && ends2.isEmpty();
            return store.areAssociated((Element2) ends1.iterator().next(), (Element2) ends2.iterator().next());
        }

        private Attribute srcPort(Element2 line) {
            return line instanceof Line ? ((Line) line).getSrcPort() : null;
        }

        private boolean samePort(Attribute a, Attribute b) {
            if (a == null || b == null)
                return a == b;
            // Ports are compared by their string values.
            return a.getValue().asString().equals(b.getValue().asString());
        }

        @Override
        public float threshold() {
            // A threshold of 1 asks for a full match, which the yes-or-no rule above gives.
            return 1f;
        }
    }
}
