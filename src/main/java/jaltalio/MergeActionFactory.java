/*
 * Chooses the merge action for one node of a three-way comparison tree. createMergeAction picks on
 * the node's right-side change: added elements are copied from the right into the container found
 * from the parent's left element, deleted ones are removed using the left element, and changed
 * ones update the left element from the right. createDiffAction instead builds a display-only
 * UnsupportedMergeAction from the merge status. Both pick the action class by element type and
 * pass along the factory's source and destination files. Both return null, sometimes after logging
 * a warning, when no case fits.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MergeActionFactory
{
    private static final Logger LOGGER = Logger.getLogger(MergeActionFactory.class);
    private final File sourceFile;
    private final File destinationFile;

    public MergeActionFactory(File sourceFile, File destinationFile) {
        super();
        this.sourceFile = sourceFile;
        this.destinationFile = destinationFile;
    }

    public AbstractMergeAction createMergeAction(MergeNode2 node) {
        ThreeWayTreeNode treeNode = node.getElement();
        MergeNode2 parent = node.getParent();
        // Null for a node with no parent; the ADDED cases read the parent's left element as the
        // target container.
        ThreeWayTreeNode parentTreeNode = parent != null?parent.getElement():null;
        ChangeType change = treeNode.getRightChange();
        // Any change value other than ADDED, DELETED and CHANGED, and any branch that breaks, ends
        // at the final return of null.
        switch(change) {
            case ADDED: {
                // Added elements are read from the right side, where the change appeared.
                Element2 element = treeNode.getRightElement();
                if(element instanceof BlockNode2) {
                    BlockNode2 block = (BlockNode2)element;
                    // When no container resolves, such as for a missing left parent, the copy
                    // becomes a BlockedCopyAction; the same test guards lines and annotations
                    // below.
                    SystemNode container = this.resolveModelType(parentTreeNode.getLeftElement());
                    return (container == null?new BlockedCopyAction(node, this.sourceFile, this.destinationFile, block):new CopyBlockAction(node, this.sourceFile, this.destinationFile, block, container));
                }
                if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    // A line missing either end block gets no action: the warning is logged and
                    // the break leads to null.
                    if(sourceBlock == null || destinationBlock == null) {
                        LOGGER.warn(this.describeDisconnectedLine(line));
                        break;
                    }

                    SystemNode container = this.resolveModelType(parentTreeNode.getLeftElement());
                    return (container == null?new BlockedCopyAction(node, this.sourceFile, this.destinationFile, line):new CopyLineAction(node, this.sourceFile, this.destinationFile, line, container));
                }

                if(element instanceof AnnotationNode) {
                    AnnotationNode annotation = (AnnotationNode)element;
                    SystemNode container = this.resolveModelType(parentTreeNode.getLeftElement());
                    return (container == null?new BlockedCopyAction(node, this.sourceFile, this.destinationFile, annotation):new CopyAnnotationAction(node, this.sourceFile, this.destinationFile, annotation, container));
                }

                if(this.isBlockLike(element)) {
                    NamedObject parentBlockNode = (NamedObject)parentTreeNode.getLeftElement();
                    // Blocked only when the parent is missing and the element is not a root child
                    // object; a root child with no parent still gets AddStateflowElementAction,
                    // with a null parent.
                    return (parentBlockNode == null && !StateflowMergeUtils.isRootChildObject(element)?new BlockedCopyAction(node, this.sourceFile, this.destinationFile, element):new AddStateflowElementAction(node, this.sourceFile, this.destinationFile, (NamedObject)element, parentBlockNode));
                }

                if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                    ContainerNode container = (ContainerNode)parentTreeNode.getLeftElement();
                    if(container == null) {
                        return new BlockedCopyAction(node, this.sourceFile, this.destinationFile, element);
                    }

                    Transition transition = (Transition)element;
                    // A ConditionalTransition with no destination is skipped with a warning; a
                    // DependentSource without one still gets an action.
                    if(transition.getDestination() == null && element instanceof ConditionalTransition) {
                        String message = "Disconnected (from destination) super transition found in \'" + container.getName() + "\' Chart/State. No merge action created for it.";
                        LOGGER.warn(message);
                        break;
                    }

                    return new AddStateflowTransitionAction(node, this.sourceFile, this.destinationFile, transition, container);
                }
                break;
            }
            case DELETED: {
                // Deletions act on the left element and need no container.
                Element2 element = treeNode.getLeftElement();
                if(element instanceof BlockNode2) {
                    return new DeleteBlockAction(node, this.sourceFile, this.destinationFile, (BlockNode2)element);
                }

                if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    // As in the added case, a line missing an end block is only logged.
                    if(sourceBlock == null || destinationBlock == null) {
                        LOGGER.warn(this.describeDisconnectedLine(line));
                        break;
                    }

                    return new DeleteLineAction(node, this.sourceFile, this.destinationFile, line);
                }

                if(element instanceof AnnotationNode) {
                    return new DeleteAnnotationAction(node, this.sourceFile, this.destinationFile, (AnnotationNode)element);
                }

                if(this.isBlockLike(element)) {
                    return new DeleteStateflowElementAction(node, this.sourceFile, this.destinationFile, (NamedObject)element);
                }

                if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                    // Transitions are deleted with no check of their ends or container.
                    Transition transition = (Transition)element;
                    return new DeleteStateflowTransitionAction(node, this.sourceFile, this.destinationFile, transition);
                }
                break;
            }
            case CHANGED: {
                Element2 element = treeNode.getLeftElement();
                if(element == null) {
                    // There is nothing on the left to update, so the update is blocked and built
                    // from the right element.
                    return new BlockedUpdateAction(node, this.sourceFile, this.destinationFile, treeNode.getRightElement());
                }

                if(element instanceof BlockNode2) {
                    BlockNode2 leftBlock = (BlockNode2)element;
                    BlockNode2 rightBlock = (BlockNode2)treeNode.getRightElement();
                    // Subsystem, inport-like and outport blocks get SubsystemUpdateAction, and all
                    // other blocks get OverwriteBlockAction; both take the changed property diffs
                    // and the changed structured diffs.
                    return (AbstractMergeAction)(!ModelSimulinkUtil.isSubSystemBlock(leftBlock) && !ModelSimulinkUtil.isInportLike(leftBlock) && !ModelSimulinkUtil.isOutportBlock(leftBlock)?new OverwriteBlockAction(node, this.sourceFile, this.destinationFile, leftBlock, rightBlock, this.getChangedLines(treeNode), this.getChangedPorts(treeNode)):new SubsystemUpdateAction(node, this.sourceFile, this.destinationFile, leftBlock, rightBlock, this.getChangedLines(treeNode), this.getChangedPorts(treeNode)));
                }

                if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    if(sourceBlock == null || destinationBlock == null) {
                        LOGGER.warn(this.describeDisconnectedLine(line));
                        break;
                    }

                    return new LineUpdateAction(node, this.sourceFile, this.destinationFile, (Line)element, (Line)treeNode.getRightElement(), this.getChangedLines(treeNode));
                }

                if(element instanceof AnnotationNode) {
                    return new AnnotationUpdateAction(node, this.sourceFile, this.destinationFile, (AnnotationNode)element, (AnnotationNode)treeNode.getRightElement(), this.getChangedLines(treeNode));
                }

                // Block-like elements and machines get StateflowElementUpdate, charts get
                // ChartUpdateAction, and transitions get TransitionUpdate; anything else breaks to
                // null.
                if(!this.isBlockLike(element) && !(element instanceof StateflowMachine)) {
                    if(!(element instanceof StateflowChart) && !(element instanceof StateflowChart)) {
                        if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                            return new TransitionUpdate(node, this.sourceFile, this.destinationFile, (Transition)element, (Transition)treeNode.getRightElement());
                        }
                        break;
                    }

                    return new ChartUpdateAction(node, this.sourceFile, this.destinationFile, (NamedObject)element, (NamedObject)treeNode.getRightElement(), this.getChangedLines(treeNode));
                }

                return new StateflowElementUpdate(node, this.sourceFile, this.destinationFile, (NamedObject)element, (NamedObject)treeNode.getRightElement(), this.getChangedLines(treeNode));
            }
        }

        return null;
    }

    /**
     * Builds a multi-line warning with the parent system path and the name of each end block
     * present; a line with only the source "A" yields the header, the path line and "Source block:
     * 'A'".
     */
    private Object describeDisconnectedLine(Line line) {
        BlockNode2 sourceBlock = line.getSourceBlock();
        BlockNode2 destinationBlock = line.getDestinationBlock();
        StringBuilder builder = new StringBuilder();
        builder.append("No merge action created for disconnected line.");
        builder.append("\nSystem/Subsystem path: \'");
        builder.append(ModelSimulinkUtil.pathOf((Element2)line.getParentSystem()));
        builder.append("\'");
        if(sourceBlock != null) {
            builder.append("\nSource block: \'");
            builder.append(sourceBlock.getName());
            builder.append("\'");
        }

        if(destinationBlock != null) {
            builder.append("\nDestination block: \'");
            builder.append(destinationBlock.getName());
            builder.append("\'");
        }

        return builder.toString();
    }

    private SystemNode resolveModelType(Element2 element) {
        // A block resolves to its container, and a LibraryBlock to the container of the block from
        // getBlock(). Anything else is cast to SystemNode, and null stays null, which callers read
        // as no container.
        return element instanceof BlockNode2?((BlockNode2)element).getContainer():(element instanceof LibraryBlock?((LibraryBlock)element).getBlock().getContainer():(SystemNode)element);
    }

    public UnsupportedMergeAction createDiffAction(MergeNode2 node) {
        ThreeWayTreeNode treeNode = node.getElement();
        MergeStatus status = treeNode.getMergeStatus();
        // Returns null for an unchanged node; otherwise it tests added, then deleted, then
        // parameter changes, and a test that finds no fitting element falls through to the next.
        if(status == MergeStatus.UNCHANGED) {
            return null;
        } else {
            if(treeNode.isAdded()) {
                // The added element is read from the left side, and below the deleted one from the
                // right.
                Element2 element = treeNode.getLeftElement();
                if(element instanceof BlockNode2) {
                    return new BlockAddedAction(node, this.sourceFile, this.destinationFile, (BlockNode2)element);
                }

                String message;
                if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    if(sourceBlock != null && destinationBlock != null) {
                        return new LineAddedAction(node, this.sourceFile, this.destinationFile, line);
                    }

                    // A disconnected line only logs this warning and falls through to the later
                    // checks.
                    message = "Disconnected line found in \'" + line.getParentSystem().getName() + "\' system/subsystem.";
                    LOGGER.warn(message);
                } else if(element instanceof AnnotationNode) {
                    return new AnnotationAddedAction(node, this.sourceFile, this.destinationFile, (AnnotationNode)element);
                } else {
                    if(this.isBlockLike(element)) {
                        return new StateflowElementAddedAction(node, this.sourceFile, this.destinationFile, (NamedObject)element);
                    }

                    if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                        return new TransitionAddedAction(node, this.sourceFile, this.destinationFile, (Transition)element);
                    }
                }
            }

            // Also reached after an added node found no fitting action above.
            if(treeNode.isDeleted()) {
                Element2 element = treeNode.getRightElement();
                if(element instanceof BlockNode2) {
                    return new BlockDeletedAction(node, this.sourceFile, this.destinationFile, (BlockNode2)element);
                }

                String message;
                if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    if(sourceBlock != null && destinationBlock != null) {
                        return new LineDeletedAction(node, this.sourceFile, this.destinationFile, line);
                    }

                    message = "Disconnected line found in \'" + line.getParentSystem().getName() + "\' system/subsystem.";
                    LOGGER.warn(message);
                } else if(element instanceof AnnotationNode) {
                    return new AnnotationDeletedAction(node, this.sourceFile, this.destinationFile, (AnnotationNode)element);
                } else {
                    if(this.isBlockLike(element)) {
                        return new StateflowElementDeletedAction(node, this.sourceFile, this.destinationFile, (NamedObject)element);
                    }

                    if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                        return new TransitionDeletedAction(node, this.sourceFile, this.destinationFile, (Transition)element);
                    }
                }
            }

            // Parameter changes are reported only when the left display change is not UNCHANGED.
            if(treeNode.getLeftDisplayChange() == ChangeType.UNCHANGED) {
                return null;
            } else {
                // Parameter actions describe the left element; block and chart updates also get
                // the right one.
                Element2 element = treeNode.getLeftElement();
                if(element instanceof BlockNode2) {
                    BlockNode2 leftBlock = (BlockNode2)element;
                    BlockNode2 rightBlock = (BlockNode2)treeNode.getRightElement();
                    // Subsystem blocks get no parameter action and reach the final null.
                    if(!ModelSimulinkUtil.isSubSystemBlock(leftBlock)) {
                        return new BlockParamsUpdatedAction(node, this.sourceFile, this.destinationFile, leftBlock, rightBlock);
                    }
                } else if(element instanceof Line) {
                    Line line = (Line)element;
                    BlockNode2 sourceBlock = line.getSourceBlock();
                    BlockNode2 destinationBlock = line.getDestinationBlock();
                    if(sourceBlock != null && destinationBlock != null) {
                        return new LineParamsUpdatedAction(node, this.sourceFile, this.destinationFile, line);
                    }

                    String message = "Disconnected line found in \'" + line.getParentSystem().getName() + "\' system/subsystem.";
                    LOGGER.warn(message);
                } else if(element instanceof AnnotationNode) {
                    return new AnnotationParamsUpdatedAction(node, this.sourceFile, this.destinationFile, (AnnotationNode)element);
                } else {
                    // Machines join the block-like types here, unlike in the added and deleted
                    // cases.
                    if(this.isBlockLike(element) || element instanceof StateflowMachine) {
                        return new StateflowParamsUpdatedAction(node, this.sourceFile, this.destinationFile, (NamedObject)element, (NamedObject)treeNode.getRightElement());
                    }

                    if(element instanceof DependentSource || element instanceof ConditionalTransition) {
                        return new TransitionParamsUpdatedAction(node, this.sourceFile, this.destinationFile, (Transition)element);
                    }
                }

                // Also the result for a disconnected line and for element types that have no case.
                return null;
            }
        }
    }

    private boolean isBlockLike(Element2 element) {
        // Six chart element types, which get the chart element actions in every case above, as
        // opposed to transitions, lines and annotations.
        return element instanceof State || element instanceof Junction || element instanceof DataObject || element instanceof StateflowMessage || element instanceof StateflowEvent || element instanceof StateflowTarget;
    }

    private List getChangedPorts(ThreeWayTreeNode treeNode) {
        // Keeps structured diffs whose merge status is not UNCHANGED, in order; the list is sized
        // for all diffs and then trimmed, so 4 diffs with 1 change give a list of 1.
        ArrayList changed = new ArrayList(treeNode.getStructuredDiffs().size());
        Iterator iterator = treeNode.getStructuredDiffs().iterator();

        while(iterator.hasNext()) {
            StructuredDiffNode diffNode = (StructuredDiffNode)iterator.next();
            if(diffNode.getMergeStatus() != MergeStatus.UNCHANGED) {
                changed.add(diffNode);
            }
        }

        changed.trimToSize();
        return changed;
    }

    private List getChangedLines(ThreeWayTreeNode treeNode) {
        // Applies the same filter to the property diffs; this list is what the update actions
        // receive as changed lines.
        ArrayList changed = new ArrayList(treeNode.getPropertyDiffs().size());
        Iterator iterator = treeNode.getPropertyDiffs().iterator();

        while(iterator.hasNext()) {
            MergeDiffNode diffNode = (MergeDiffNode)iterator.next();
            if(diffNode.getMergeStatus() != MergeStatus.UNCHANGED) {
                changed.add(diffNode);
            }
        }

        changed.trimToSize();
        return changed;
    }
}
