/*
 * Applies a fixed sequence of in-place repairs to a parsed ModelNode. The steps are an optional
 * rename, TargetLink normalisation, merging of duplicate inports, creation of chart ports, default
 * target names, and, for MDL input only, LinkData restructuring. fixBlock is the single entry
 * point, and each step walks the tree on its own.
 */
package jaltalio;

import java.util.Collection;

import org.apache.log4j.Logger;

public class ModelFixer
{
    private static final Logger logger;
    
    static {
        logger = Logger.getLogger(ModelFixer.class);
    }
    
    /**
     * s is the desired model name; the comparison ignores case, so a name differing only in case
     * is left alone. Otherwise the same literal is written to the node name, the main definition's
     * name parameter and, if a handle exists, the machine name field.
     */
    public static void fixBlock(final ModelNode modelNode, final String s, final ModelFormat2 modelFormat2) {
        if (!modelNode.getName2().equalsIgnoreCase(s)) {
            final StringLiteral fromSourceText = StringLiteral.fromSourceText(s);
            modelNode.getName3().setValue(fromSourceText);
            modelNode.mainDefinition.getNameParam().setValue(fromSourceText);
            if (modelNode.handle != null) {
                modelNode.handle.machine.getNameField().setValue(fromSourceText);
            }
        }
        fixTargetLinkRevision(modelNode);
        fixInports(modelNode);
        createChartPorts(modelNode);
        addUntitledNames(modelNode);
        // Only MDL input gets the LinkData restructuring.
        if (modelFormat2 == ModelFormat2.MDL) {
            fixLinkData(modelNode);
        }
    }
    
    /**
     * Each target without a name property is given the literal "untitled"; targets that already
     * have one are skipped.
     */
    private static void addUntitledNames(final ModelNode modelNode) {
        if (modelNode.handle != null) {
            for (final StateflowTarget stateflowTarget : (Collection<StateflowTarget>)modelNode.handle.getTargets()) {
                if (stateflowTarget.getNameProperty() != null) {
                    continue;
                }
                final StringLiteral fromSourceText = StringLiteral.fromSourceText("untitled");
                stateflowTarget.getConfigSet().add(new AttributeImpl("name", fromSourceText, Sentinels.UNSET_INDEX));
            }
        }
    }
    
    /**
     * Creates a separate ChartPortsCreator for each chart in the handle's machine children.
     */
    private static void createChartPorts(final ModelNode modelNode) {
        if (modelNode.handle != null) {
            for (final StateflowChart stateflowChart : (Collection<StateflowChart>)modelNode.handle.getMachineChildren()) {
                new ChartPortsCreator(stateflowChart).createPorts();
            }
        }
    }
    
    private static void fixInports(final ModelNode modelNode) {
        new DuplicateInportResolver().visit(modelNode.mainDefinition);
    }
    
    private static void fixLinkData(final ModelNode modelNode) {
        new LinkDataSectionFixer().visit(modelNode.mainDefinition);
    }
    
    /**
     * Does nothing unless TLRevision or TL_MAIN_DATA sits directly on the model node. Four
     * model-level properties are folded into the TargetLink struct; a missing one adds nothing.
     */
    private static void fixTargetLinkRevision(final ModelNode modelNode) {
        // Captured before the moves below take TLRevision out of the config set, so the revision
        // can still be read afterwards from the same Attribute object.
        final Attribute ownEntry = modelNode.getOwnEntry("TLRevision");
        final Attribute ownEntry2 = modelNode.getOwnEntry("TL_MAIN_DATA");
        if (ownEntry == null && ownEntry2 == null) {
            ModelFixer.logger.info("TargetLink not detected");
            return;
        }
        TargetLinkVisitor.moveTargetLinkProperty(modelNode, "TL_MAIN_DATA");
        TargetLinkVisitor.moveTargetLinkProperty(modelNode, "TL_MODEL_REFERENCING");
        TargetLinkVisitor.moveTargetLinkProperty(modelNode, "TLRevision");
        TargetLinkVisitor.moveTargetLinkProperty(modelNode, "TL_MODEL_COMMENT");
        // True only when TLRevision parses to an integer of at least 100: 99 selects the legacy
        // visitor and 100 the modern one. A missing or non-numeric revision also selects legacy.
        boolean b = false;
        if (ownEntry != null) {
            try {
                final int revision = Integer.parseInt(ownEntry.getValue().toDisplayString());
                ModelFixer.logger.info("TLRevision " + revision);
                if (revision >= 100) {
                    b = true;
                }
            }
            catch (NumberFormatException ex) {}
        }
        final TargetLinkVisitor targetLinkVisitor = b ? new ModernTargetLinkVisitor() : new LegacyTargetLinkVisitor();
        // The visitor walks each child of the model node and each child of the handle, but not the
        // model node itself.
        for (final ConfigElement configElement : (Collection<ConfigElement>)modelNode.getChildren()) {
            targetLinkVisitor.visit(configElement);
        }
        if (modelNode.handle != null) {
            for (final ConfigElement configElement2 : (Collection<ConfigElement>)modelNode.handle.getChildren()) {
                targetLinkVisitor.visit(configElement2);
            }
        }
        // The legacy visitor gives 2 once a TargetLink block was found and 0 otherwise; the modern
        // visitor always gives 3.
        final int version = targetLinkVisitor.getVersion();
        if (version == 2) {
            ModelFixer.logger.info("TargetLink Version pre-3.0");
        }
        else if (version == 3) {
            ModelFixer.logger.info("TargetLink Version 3.0+");
        }
        else {
            ModelFixer.logger.info("TargetLink Version " + version);
        }
    }
}
