/*
 * Top-level comparison of two models. It runs the Simulink, Stateflow and unknown-element
 * comparisons in that order against one shared store and pools their matches into a MatchSet. The
 * progress monitor is started with the combined size of both models before the comparisons and
 * finished after them.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ModelComparator {

    private static final Logger log = Logger.getLogger(ModelComparator.class);
    private final ModelComponent leftModel;
    private final ModelComponent rightModel;
    private final AssociationStore options;


    /**
     * Both models must be non-null; a null model throws NullPointerException naming its parameter
     * position. The store is kept as given.
     */
    public ModelComparator(ModelComponent leftModel, ModelComponent rightModel, AssociationStore options, MergeOptions mo) {
        if (leftModel == null) {
            throw new NullPointerException("Parameter 0 is null");
        } else if (rightModel == null) {
            throw new NullPointerException("Parameter 1 is null");
        } else {
            this.leftModel = leftModel;
            this.rightModel = rightModel;
            this.options = options;
        }
    }

    public MatchSet compare(ProgressMonitor2 pm) {
        pm.begin(this.leftModel.size() + this.rightModel.size());
        // A HashSet, so equal associations from different comparisons are kept once.
        Set matches = new HashSet();
        matches.addAll(this.compareSimulink(pm).getItems());
        matches.addAll(this.compareStateflow(pm).getItems());
        matches.addAll(this.compareUnknownElements(pm).getItems());
        pm.finish();
        return new MatchSet(matches);
    }

    private MatchCollection compareUnknownElements(ProgressMonitor2 pm) {
        log.info("===Comparison of unknown elements started===");
        ListMatcher lm = new ListMatcher(this.leftModel.getUnknownElements(), this.rightModel.getUnknownElements(), this.options);
        return lm.compare(pm);
    }

    private MatchCollection compareSimulink(ProgressMonitor2 pm) {
        log.info("===Simulink comparison started===");
        SystemComparator comparator = new SystemComparator(this.leftModel.getSimulinkRoot(), this.rightModel.getSimulinkRoot(), this.options);
        return comparator.compare(pm);
    }

    private MatchCollection compareStateflow(ProgressMonitor2 pm) {
        log.info("===Stateflow comparison started===");
        ModelEndpoint left = this.leftModel.getStateflowEndpoint();
        ModelEndpoint right = this.rightModel.getStateflowEndpoint();
        MatchCollection matches = new MatchCollection();
        // Stateflow is compared only when both models have a Stateflow endpoint; otherwise the
        // result is empty. The endpoint pair itself is matched after their roots.
        if (left != null && right != null) {
            SystemMatcher comparator = new SystemMatcher(left.root, right.root, this.options);
            matches.addAll(comparator.compare(pm));
            Association item = comparator.createMatch(left, right, pm);
            matches.add(item);
        }

        return matches;
    }
}
