package jaltalio;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Compares two ContainerNodes and returns the resulting MatchCollection.
 * The given targets are first compared on their merits.
 * Next their groups of sub-elements, parameter defaults and graphical interfaces are compared.
 * The results of each comparison are saved into the support AssociationStore.
 */
public final class SystemComparator
        extends GenericMatcher {
    private static final Logger log = Logger.getLogger(SystemComparator.class);

    private final ModelNode left;
    private final ModelNode right;


    /**
     * Constructor initializes the ModelNode objects and AssociationStore.
     *
     * @param leftContainer  first ModelNode to be compared
     * @param rightContainer second ModelNode to be compared
     * @param context        AssociationStore for storing match data
     */
    public SystemComparator(ModelNode leftContainer, ModelNode rightContainer, AssociationStore context) {
        super(context);
        left = leftContainer;
        right = rightContainer;
    }

    /**
     * Compares the ModelNode objects for matches.
     * The matched sub-elements are produced in a single MatchCollection.
     * If no sub-element matches are found an empty MatchCollection is returned.
     * <p>
     * The elements are compared in the following order:
     * 1. The ContainerNodes themselves.
     * 2. Their element groups.
     * 3. Their parameter defaults.
     * 4. SystemComparator2.
     * 5. The top systems.
     * 6. Their graphical interfaces.
     * 7. The children of all matches found.
     *
     * @param progress ProgressMonitor2 to update
     * @return MatchCollection of matched sub-element objects
     */

    public MatchCollection compare(ProgressMonitor2 progress) {

        // The steps share one store, so the order matters: each later step skips or looks up
        // matches made by the earlier ones.
        MatchCollection result = new MatchCollection();

        // First compare the containers themselves.
        result.add(createMatch(left, right, progress));

        ElementGroups leftGroups = left.getGroups();
        ElementGroups rightGroups = right.getGroups();

	/*
	 * Now compare all grouped sub-elements.
	 */
        result.addAll(compareGroups(leftGroups, rightGroups, progress));

        /*
         * Now compare the parameter defaults.
	 */
        result.addAll(compareParams(paramDefaults(left), paramDefaults(right),  progress));

        // Group, parameter and container matches are already in the store when this step runs.
        SystemComparator2 sc2 = new SystemComparator2(left, right, store);
        result.addAll(sc2.compare(progress));

        log.info("====Top-Systems comparison started====");

        SystemComparator3 sc3 = new SystemComparator3(left.mainDefinition, right.mainDefinition, store);
        result.addAll(sc3.compare(progress));

        // Compare the graphical interfaces of the two containers.
        result.addAll(compareInterfaces(left.getGraphicalInterface(), right.getGraphicalInterface(), progress));

        // Match the children of all matches found so far.
        result.addAll(matchChildren(result, progress));

        return result;
    }


    /**
     * Auxiliary method to compare the four groups of sub-elements inside of two ElementGroups objects.
     *
     * @param leftGroups  ContainerNodes' ElementGroups
     * @param rightGroups ContainerNodes' ElementGroups
     * @param progress    ProgressMonitor2 to update
     * @return MatchCollection holding all matched sub-elements
     */
    private MatchCollection compareGroups(ElementGroups leftGroups, ElementGroups rightGroups, ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();
        result.addAll(matchCollections(leftGroups.containers, rightGroups.containers, progress));
        result.addAll(matchCollections(leftGroups.connectors, rightGroups.connectors, progress));
        result.addAll(matchCollections(leftGroups.goals, rightGroups.goals, progress));
        result.addAll(matchCollections(leftGroups.links, rightGroups.links, progress));

        return result;
    }

    private MatchCollection compareParams(BlockParameterDefaults leftParam, BlockParameterDefaults rightParam, ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();
        log.info("====BlockParamDefaults comparison started====");

        // When either side has no parameter defaults, nothing is matched and an empty collection
        // is returned.
        if (leftParam == null || rightParam == null){
            return result;
        }

        result.add(createMatch(leftParam, rightParam, progress));
        DataMapComparator comparator = new DataMapComparator(leftParam, rightParam, store);
        result.addAll(comparator.compare(progress));
        return result;
    }

    /**
     * The model's BlockParameterDefaults section, or null when it has none.
     */
    private static BlockParameterDefaults paramDefaults(ModelNode model) {
        return model.getBdDefaults() == null ? null : model.getBdDefaults().blockParameterDefaults;
    }

    /**
     * Compares two GraphicalInterfaces and their ports.
     *
     * @return a MatchCollection contains the compared information.
     */
    private MatchCollection compareInterfaces(GraphicalInterfaceNode left, GraphicalInterfaceNode right,
                                              ProgressMonitor2 progress) {
        MatchCollection result = new MatchCollection();

        log.info("====GraphicalInterface comparison started====");

        // When either interface is missing, nothing is matched, and neither are its ports.
        if (left == null || right == null) {
            return result;
        }

        result.add(createMatch(left, right, progress));
        // Ports tied to already matched blocks are paired first; the similarity pass below then
        // skips ports the store already holds.
        result.addAll(compareGraphicalPorts(left, right, progress));

        // Match the ports by similarity.
        ItemMatcher matcher = new ItemMatcher(left.getPorts(), right.getPorts(), store);
        matcher.matchBySimilarity(new PortSimilarity(), .6f, progress);
        result.addMatches(matcher.getMatches());

        return result;
    }

    /**
     * Matches the ports of the left interface to the ports of the blocks matched to their blocks.
     */
    private MatchCollection compareGraphicalPorts(GraphicalInterfaceNode left, GraphicalInterfaceNode right,
                                                ProgressMonitor2 progress){
        MatchCollection result = new MatchCollection();
        for (Iterator iterator = left.getPorts().iterator(); iterator.hasNext();) {
            BlockNode graphicalPort = (BlockNode) iterator.next();
            BlockNode2 leftBlock = graphicalPort.getSubchart();
            if (leftBlock == null)
                continue;
            // Ports whose block has no match on the right side are skipped without a warning.
            Association association = store.lookup(leftBlock, Side.LEFT);
            if (association != null){
                BlockNode2 rightBlock = (BlockNode2) association.getSecond();
                if (rightBlock == null)
                    continue;

                BlockNode rightPort = rightBlock.getBlockTypeRef();
                if (rightPort == null){
                    // The left port stays unmatched here, but the similarity pass may still pair
                    // it.
                    log.warn("Block does not have a corresponding GraphicalPort in GraphicalInterface.");
                } else{
                    result.add(createMatch(graphicalPort, rightPort, progress));
                }
            }
        }

        return result;
    }

}
