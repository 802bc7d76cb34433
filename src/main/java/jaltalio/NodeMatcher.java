package jaltalio;

/**
 * Matches two blocks by block type, Stateflow subsystem and ports.
 */
public class NodeMatcher extends BlockSimilarity2 implements NodeMatchRule {

    final SystemComparator3 settings;

    public NodeMatcher(SystemComparator3 settings) {
	super(settings);
	this.settings = settings;
    }

    /**
     * Two blocks match when they have the same block type, matching Stateflow
     * subsystems, and either no related links at all or matching ports.
     */
    @Override
    public boolean matches(Element2 e1, Element2 e2) {

	// The casts assume both elements are blocks; any other element type throws ClassCastException.
	BlockNode2 b1 = (BlockNode2) e1;
	BlockNode2 b2 = (BlockNode2) e2;

	if (!isSameBlockType(b1, b2)) {
	    return false;
	}

	if (!stateflowSubsystemMatch(b1.getSubsystem(), b2.getSubsystem())) {
	    return false;
	}

	// Blocks without any related links need no port check.
	if (ElementCollector.collect(b1, LinkEnd.SOURCE).isEmpty() && ElementCollector.collect(b2, LinkEnd.SOURCE).isEmpty()
		&& ElementCollector.collect(b1, LinkEnd.DESTINATION).isEmpty() && ElementCollector.collect(b2, LinkEnd.DESTINATION).isEmpty()) {
	    return true;
	}

	// At least one block has a link, so ports are compared exactly with the arguments 1 and true.
	return hasMatchingPortsExact(b1, b2, 1, true);
    }

    @Override
    public float threshold() {
	// Fixed at 0.8, the same cutoff ClusterMatcher uses when it seeds clusters.
	return 0.8f;
    }
}
