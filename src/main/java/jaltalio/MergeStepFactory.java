package jaltalio;

import java.awt.Component;

/**
 * Factory for creating a Execution steps from MergeNodes.
 */
public interface MergeStepFactory {
    /**
     * Builds the step that merges a single node; MultiMergeStep calls it once per element that has
     * not been skipped.
     */
    Execution createMergeStep(ToolInstallation context, MergeNode2 element, Component component, MergeLog messageLog);
}
