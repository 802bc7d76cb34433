package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Merges a list of elements.
 */
public class MultiMergeStep extends Execution {

    /**
     * Merges several nodes in precedence order on one shared engine connection, reporting progress
     * as 20% for connecting and display and 80% spread across the elements.
     */
    private static final Logger log = Logger.getLogger(MultiMergeStep.class);
    
    private final List /*<MergeNode2>*/ elements;
    /**
     * Replaced with a fresh ArrayList at the start of runMerge, because child actions are appended
     * to it.
     */
    private List actions = Collections.emptyList();
    private ExecutionStatus status = ExecutionStatus.NONEXECUTED;
    private final MergeStepFactory stepFactory;
    
    /**
     * Creates a new MultiMergeStep for the mergeable elements in the given list.
     */
    public MultiMergeStep(ToolInstallation context, List mergeChildren, Component component, MergeLog messageLog, MergeStepFactory stepFactory) {
        super(context, component, messageLog);
        this.elements = mergeChildren;
        this.stepFactory = stepFactory;
    }

    @Override
    public List getActions() {
        // Returns a copy, so callers cannot change the recorded actions.
        return new ArrayList(this.actions);
    }
    
    @Override
    public ExecutionStatus snapshotListeners() {
        return status;
    }
    
    @Override
    protected void execute(ProgressReporter progressListener) {
        progressListener.setIncrement(100.0);
        progressListener.setValue2(0.0);
        messageLog.recordEntry(MergeLogMessage.multimergeStarted());

        //Connect to MATLAB
        progressListener.setMessage(LocalizedMessages.getMessage(com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_opening_matlab));
        // This share of the progress bar is reserved for the connect and display stage;
        // mergeElements starts from the same 20.
        final double progressOfConnectStage = 20.0;
        final MatlabEngine engine = MatlabSession.connect(context);
        if (shouldStop()) {
            return;
        }
        
        //If loaded, show refresh request and stop here
        if (hasConflictingVariables(engine)) {
            showRefreshRequest(component);
            progressListener.setValue2(100.0);
            actions = Collections.emptyList();
            messageLog.recordEntry(MergeLogMessage.multimergeFinished());
            return;
        }
        
        //If model is already loaded show message
        if (hasFileConflicts(engine)) {
            progressListener.setValue2(100.0);
            actions = Collections.emptyList();
            messageLog.recordEntry(MergeLogMessage.multimergeFinished());
            return;
        }

        progressListener.setValue2(progressOfConnectStage);
        
        runMerge(progressListener, engine);
    }
    
    /**
     * Returns a new list containing only the elements that are acceptable to the filter.
     * The original list is not modified.
     */
    private static List filterElements(List elements, NodePredicate filter) {
        List filteredElements = new LinkedList();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (filter.accepts((MergeNode2) element)) {
                filteredElements.add(element);
            }
        }
        return filteredElements;
    }
    
    /**
     * Progress per element is 80 divided by the element count. For example, 4 elements advance 20
     * each, giving ranges 20–40, 40–60, 60–80 and 80–100. The caller calls this only after
     * display, and an empty list just yields NONEXECUTED.
     */
    private ExecutionStatus mergeElements(ProgressReporter progressListener, MatlabEngine engine) {
        double currentWorkDone = 20.0;
        final double remainingWork = 80.0;
        int elementCount = 1;
        final double progressPerElement = remainingWork / elements.size();
        ExecutionStatus overallStatus = ExecutionStatus.NONEXECUTED;
        for (Object obj : elements) {
            // Cancellation is checked between elements only; an element that has already started
            // runs to completion.
            if (progressListener.isCancelled()) {
                break;
            }
            MergeNode2 element = (MergeNode2) obj;
            final String interMsg = String.format("%s %d", LocalizedMessages.getMessage(com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_merging_element), elementCount);
            final ScaledProgressListener elementProgressListener = new ScaledProgressListener(progressListener, interMsg, currentWorkDone, currentWorkDone + progressPerElement);
            ExecutionStatus elementStatus = mergeElement(engine, element, elementProgressListener);
            // The overall status keeps the most severe status seen across all elements.
            overallStatus = ExecutionStatus.mostSevere(overallStatus, elementStatus);
            
            currentWorkDone += progressPerElement;
            elementCount++;
        }
        return overallStatus;
    }
    
    private ExecutionStatus mergeElement(MatlabEngine engine, MergeNode2 element, ProgressReporter progressListener) {
        // Conflict-free elements need no step and report NONEXECUTED.
        if (element.getResult() instanceof ConflictFreeAction) {
            return ExecutionStatus.NONEXECUTED;
        }
        final Execution step = stepFactory.createMergeStep(context, element, component, messageLog); 
        // Child actions are appended to this step's list, so getActions covers every element.
        step.runMerge(progressListener, engine);
        // TODO do I have to handle cancel scenario?
        actions.addAll(step.getActions());
        return step.snapshotListeners();
    }
    
    /**
     * Returns the common ancestor of the two given MergeNodes, or null if one of them
     * is null.
     */
    private MergeNode2 commonAncestor(MergeNode2 node1, MergeNode2 node2) {
        if (node1 == null || node2 == null) {
            return null;
        }
        if (node1 == node2) {
            return node1;
        }
        List list1 = ancestorChain(node1);
        List list2 = ancestorChain(node2);
        MergeNode2 result = null;
        for (Iterator iter1 = list1.iterator(), iter2 = list2.iterator(); iter1.hasNext() && iter2.hasNext();) {
            MergeNode2 anc1 = (MergeNode2) iter1.next();
            MergeNode2 anc2 = (MergeNode2) iter2.next();
            if (anc1 == anc2) {
                result = anc1;
            } else {
                break;
            }
        }
        return result;
    }
    
    /**
     * Returns a List of the given node, followed by its parent, its grandparent,
     * etc. up to the root of the tree, with the root first and the given
     * node last. If the given node (or a parent of it) is not mergeable, it is not
     * added to the list, but "diffable" ancestors are included. Can return an
     * empty list for data elements that are children of non-mergeable nodes.
     */
    private List ancestorChain(MergeNode2 node) {
        // Prepending at index 0 puts the root first and the node itself last.
        List list = new LinkedList();
        MergeNode2 first = firstMergeableAncestor(node);
        while (first != null) {
            list.add(0, first);
            first = firstMergeableAncestor(first.getParent());
        }
        return list;
    }
    
    /**
     * Returns the common ancestor of the given MergeNodes, or null,
     * if none of the given MergeNodes has a parent.
     */
    private MergeNode2 commonAncestorOf(MergeNode2... nodes) {
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        // Starting from the first node's mergeable ancestor means that a single node yields that
        // ancestor. A null result propagates, because commonAncestor returns null for any null
        // input.
        MergeNode2 commonAncestor = firstMergeableAncestor(nodes[0]);
        for (int i = 1; i < nodes.length; i++) {
            commonAncestor = commonAncestor(commonAncestor, nodes[i]);
        }
        return commonAncestor;
    }
    
    /**
     * Returns the common ancestor of the MergeNodes in the given List,
     * or null, if none of the MergeNodes has a parent.
     */
    private MergeNode2 commonAncestorOf(List mergeNodes) {
        return commonAncestorOf((MergeNode2[]) mergeNodes.toArray(new MergeNode2[mergeNodes.size()]));
    }
    
    /**
     * Returns the given node, or the next ancestor of it that exposes
     * the interface methods for merging and diffing. If none of the
     * ancestors of the given node exposes these methods, null is
     * returned.
     */
    private MergeNode2 firstMergeableAncestor(MergeNode2 node) {
        MergeNode2 first = node;
        // Climbs until a node with a source reference is found. It returns null if none is found
        // up to the root.
        while (first != null) {
            if (DiffNodes.hasSourceReference(first)) {
                break;
            }
            first = first.getParent();
        }
        return first;
    }
    
    /**
     * Merges all the elements contained in the list in precedence order.
     */
    @Override
    protected void runMerge(ProgressReporter progressListener, MatlabEngine engine) {
        actions = new ArrayList();
        log.info("Starting multi merge...");
        // Conflict-free elements are removed from the shared list itself, so the caller's list is
        // modified too.
        List skippedElements = filterElements(elements,new ConflictFreeFilter(MultiMergeStep.this));
        elements.removeAll(skippedElements);
        if (elements.size() > 0) {
            //Display the common ancestor of the elements to merge
            //First show a progress listener for 20% of the overall progress
            String displMsg = LocalizedMessages.getMessage(com.garravik.product.simmerge.l10n.messages.MessageKey.job_activity_displaying_element);
            ScaledProgressListener scaledListener = new ScaledProgressListener(progressListener,displMsg, 0.0, 20.0);
            
            final ElementFlasher flasher = new ElementFlasher(component.getGraphicsConfiguration(), engine, scaledListener);
            MergeNode2 node = commonAncestorOf(elements);
            // When no common ancestor exists, the first remaining element is flashed instead.
            if (node == null) {
                node = (MergeNode2) elements.get(0);
            }
            flasher.flash(node, ModelTarget.Contributor, false);
            
            if(shouldStop()){
                return;
            }
        }
        
        // Reached even when every element was skipped, so progress still moves to the display
        // boundary.
        progressListener.setValue2(20.0);
        
        if (skippedElements.size() > 0) {
            //There are Stateflow elements that were skipped
            MergeLogMessage logMsg = new MergeLogMessage(new Date(),LogEntryType.MSG_WARN,LocalizedMessages.getMessage(com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_stateflow_skipped_desc),LocalizedMessages.getMessage(com.garravik.product.simmerge.l10n.messages.MessageKey.mergelog_warn_stateflow_skipped_msg));
            messageLog.recordEntry(logMsg);
        }
        
        // Sorting happens after filtering, so only the mergeable elements are ordered and merged.
        Collections.sort(elements,new PrecedenceComparator());
        status = mergeElements(progressListener, engine);
        if(isCancelled()){
            return;
        }
        
        // Shown when no element produced an action, including when all of them were skipped.
        if (actions.isEmpty())
        {
        	UserMessage.info(LocalizedMessages.getMessage(MessageKey.automerge_no_merge_actions_dlg_msg), LocalizedMessages.getMessage(MessageKey.automerge_no_merge_actions_dlg_title));
        }

        progressListener.setValue2(100.0);

        log.info("Multi merge finished. Merge summary status: " + status);
        messageLog.recordEntry(MergeLogMessage.multimergeFinished());
    }

}
