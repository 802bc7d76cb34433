/*
 * Base for merge actions that apply one difference between a source and a destination model file.
 * Each action keeps a weak link to its owning MergeNode2, an ExecutionResult that starts as not
 * executed, and a two-way dependency graph: addSubAction records a child in this action's list and
 * records this action in the child's set. getAllDependencies walks the children depth first, and
 * getRelatedElements narrows that walk to target-aware actions that are still pending or that
 * failed. filterLines drops property diffs that are ignored, or caught by the default attribute
 * filters, before subclasses act on them.
 */
package jaltalio;

import com.garravik.module.util.FileNameUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractMergeAction implements MergeAction2
{
    /**
     * Property names whose diffs filterLines always drops, whatever their override state.
     */
    private static final HashSet IGNORED_PROPERTIES = new HashSet(Arrays.asList(new String[]{"SID", "LibraryVersion"}));
    protected File sourceFile;
    protected File destinationFile;
    protected final ActionKind kind;
    protected final ExecutionResult status;
    protected String name;
    /**
     * Child actions, in the order addSubAction added them; getChildren returns this list itself.
     */
    private ArrayList dependencies;
    /**
     * Actions that registered this one as a child; returned by getDependencies and filled by the
     * parent's addSubAction.
     */
    private Set dependents;
    /**
     * Held weakly so the action does not keep its node reachable; once the node is collected,
     * getContext returns null and isValid is false.
     */
    private final WeakReference owner;

    public AbstractMergeAction(MergeNode2 owner, File sourceFile, File destinationFile, ActionKind kind) {
        super();
        // The result and collections are set up before the null checks. The checks run owner,
        // source, destination in that order, so a call with several nulls reports the first; kind
        // is not checked.
        this.status = new ExecutionResult();
        this.dependencies = new ArrayList();
        this.dependents = new HashSet();
        if(owner == null) {
            throw new NullPointerException("Parameter 0 is null");
        } else if(sourceFile == null) {
            throw new NullPointerException("Parameter 1 is null");
        } else if(destinationFile == null) {
            throw new NullPointerException("Parameter 2 is null");
        } else {
            this.owner = new WeakReference(owner);
            this.sourceFile = sourceFile;
            this.destinationFile = destinationFile;
            this.kind = kind;
        }
    }

    @Override
    public ExecutionResult getMergeNode() {
        return this.status;
    }

    public String getSourceName() {
        return FileNameUtil.displayName(this.sourceFile.getName());
    }

    public String getDestinationName() {
        return FileNameUtil.displayName(this.destinationFile.getName());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ActionKind getActionKind() {
        return this.kind;
    }

    public String toString() {
        // With no name set, the text is the simple class name, ": " and the kind.
        return this.name != null?this.name:this.getClass().getSimpleName() + ": " + this.kind;
    }

    protected String describeAction(ElementPath path) {
        // A depth above 1 selects the subsystem message; a depth of 1 or less selects the system
        // message.
        return path.getDepth() > 1?LocalizedMessages.getMessage(MessageKey.merge_action_subsystem):LocalizedMessages.getMessage(MessageKey.merge_action_system);
    }

    /**
     * Unlocks the model the action changes (a library is locked when loaded).
     */
    protected void unlockElements(MatlabEngine engine) {
        String model = this.sourceFile.getName();
        // Strips the extension after the last dot: "lib.slx" unlocks "lib" and "a.b.c" unlocks
        // "a.b", while a name whose only dot comes first, such as ".x", is used whole.
        int dot = model.lastIndexOf('.');
        engine.unlock(dot > 0 ? model.substring(0, dot) : model);
    }

    /**
     * Marks the session as changed by a merge; called when an action starts to run.
     */
    protected void markModified() {
        SessionState.getInstance().markDirty(true);
    }

    /**
     * True when merges are recorded for undo (the undo preference).
     */
    protected boolean isRecordingEnabled() {
        return ((Boolean) SimDiffPreferences.getInstance().labsUndoEnable.getValue()).booleanValue();
    }

    /**
     * The text as a MATLAB string literal.
     */
    protected static String quote(String text) {
        return ModelSimulinkUtil.quoteString(text);
    }

    protected String normalizeText(String text) {
        // Each newline and each tab becomes one space, so "a\n\tb" turns into "a  b" with two
        // spaces; null passes through as null.
        return text == null?null:text.replaceAll("\\n", " ").replaceAll("\\t", " ");
    }

    public File getSourceFile() {
        return this.sourceFile;
    }

    @Override
    public MergeNode2 getContext() {
        return (MergeNode2)this.owner.get();
    }

    protected static ModelNode resolveMergeTarget(Element2 element) {
        return ModelSimulinkUtil.getModelOf(element);
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    /**
     * An action stays valid while the node it belongs to is alive; callers read getContext() only
     * after this check.
     */
    @Override
    public boolean isValid() {
        return getContext() != null;
    }

    /**
     * Actions that change the target model; only the unsupported ones, which never run, say no.
     */
    @Override
    public boolean isTargetAware() {
        return true;
    }

    protected List filterLines(List lines, Element2 element) {
        ArrayList filtered = new ArrayList(lines.size());
        Iterator iterator = lines.iterator();

        while(iterator.hasNext()) {
            MergeDiffNode diffNode = (MergeDiffNode)iterator.next();
            if(this.shouldInclude(diffNode, element)) {
                filtered.add(diffNode);
            }
        }

        filtered.trimToSize();
        return filtered;
    }

    private boolean shouldInclude(MergeDiffNode diffNode, Element2 element) {
        // A diff is dropped when it has an override and its attribute name matches the layout or
        // block-parameter filter for the element, or when its property name is ignored; all others
        // are kept in order.
        return diffNode.hasOverride() && (this.matchesLayoutFilter(diffNode, element) || this.matchesBlockParameterFilter(diffNode, element))?false:(this.isIgnoredProperty(diffNode.getPropertyName())?false:true);
    }

    private boolean matchesBlockParameterFilter(MergeDiffNode diffNode, Element2 element) {
        return DefaultAttributeFilters.BLOCK_PARAMETER_FILTER.matchesAttribute(diffNode.getAttribute().getName(), element);
    }

    private boolean matchesLayoutFilter(MergeDiffNode diffNode, Element2 element) {
        return DefaultAttributeFilters.LAYOUT_FILTER.matchesAttribute(diffNode.getAttribute().getName(), element);
    }

    private boolean isIgnoredProperty(String propertyName) {
        return IGNORED_PROPERTIES.contains(propertyName);
    }

    @Override
    public void addSubAction(MergeAction2 action) {
        // Links both ways: the child goes into this list and this action into the child's
        // getDependencies set. Adding the same child twice lists it twice here.
        this.dependencies.add(action);
        action.getDependencies().add(this);
    }

    @Override
    public ArrayList getChildren() {
        return this.dependencies;
    }

    @Override
    public Set getDependencies() {
        return this.dependents;
    }

    public boolean hasDependencies() {
        return !this.dependencies.isEmpty();
    }

    public List getAllDependencies() {
        ArrayList result = new ArrayList();
        HashSet visited = new HashSet();
        // Marking this action visited first keeps it out of the result even when a cycle leads
        // back to it.
        visited.add(this);
        this.collectItems(result, visited);
        return result;
    }

    @Override
    public void collectItems(ArrayList result, HashSet visited) {
        Iterator iterator = this.getChildren().iterator();

        while(iterator.hasNext()) {
            MergeAction2 child = (MergeAction2)iterator.next();
            // The shared visited set stops cycles and repeats; each child's own descendants are
            // added before the child, so deeper actions come first.
            if(!visited.contains(child)) {
                visited.add(child);
                child.collectItems(result, visited);
                result.add(child);
            }
        }

    }

    @Override
    public ArrayList getRelatedElements() {
        ArrayList related = new ArrayList();
        HashSet seen = new HashSet();
        List<MergeAction2> allDependencies = this.getAllDependencies();
        Iterator iterator = allDependencies.iterator();

        while(true) {
            MergeAction2 action;
            // Skips actions that are not target-aware or whose status is executed OK or executed
            // with a warning; the loop returns once the iterator is exhausted.
            do {
                if(!iterator.hasNext()) {
                    return related;
                }

                action = (MergeAction2)iterator.next();
            } while(!(action.isTargetAware() && (action.getMergeNode().getStatus() == ExecutionStatus.NONEXECUTED || action.getMergeNode().getStatus() == ExecutionStatus.EXECUTED_WITH_ERROR)));

            if(!seen.contains(action)) {
                related.add(action);
                seen.add(action);
            }
        }
    }

}
