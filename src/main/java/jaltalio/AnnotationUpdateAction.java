package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Updates an annotation's parameters in the target model.
 */
public class AnnotationUpdateAction extends AbstractLineAction {

  public static final Logger LOG = Logger.getLogger(AnnotationUpdateAction.class);

  /** A reference to the annotation on the source model. */
  private final AnnotationNode sourceAnnotation;

  /** A reference to the corresponding annotation on the target model. */
  private final AnnotationNode targetAnnotation;

  /**
   * A collection of annotation parameters (instances of
   * {@link MergeDiffNode}) that differ between the source and target models.
   */
  private final List params;

  /** The annotation's resolved path during execution. */
  private ElementPath currentAnnotation;

  /**
   * Holds the annotation's value from before the first execution; buildParams reads it when
   * rebuilding the "Name" pair.
   */
  private AbstractValue targetValue;

  public AnnotationUpdateAction(MergeNode2 parent, File result, File destination, AnnotationNode sourceAnnotation,
                                AnnotationNode targetAnnotation, List params) {
    super(parent, result, destination, ActionKind.UPDATE_IN_TARGET);
    this.sourceAnnotation = sourceAnnotation;
    this.targetAnnotation = targetAnnotation;
    this.params = params;
    this.name = buildMessage();
  }

  /**
   * Updates the target annotation by means of a
   * <code>sm_set_annotation_params()</code> call.
   */
  @Override
  public void execute(HashMap executionContext, MatlabEngine engine, ExecutionMode executionMode) {
    // Marks the action as modified before any engine call, so this happens even when the update
    // fails.
    markModified();
    
    currentAnnotation = ModelSimulinkUtil.resolveAnnotationEO(sourcePath(), sourceAnnotation);
    String _annotation = ModelSimulinkUtil.toMatlabEOExpr(currentAnnotation);
    String matlabTargetSystemName = ModelSimulinkUtil.formatEOPath(currentAnnotation.getParent());
    String matlabTextFormat = ModelSimulinkUtil.toMatlabStringLiteral(currentAnnotation.getName());
    String sourceValue = sourceAnnotation.getNameEntry().getValue().getValue();
    LOG.info("Target Annotation: " + _annotation);
    // Intentionally left null in case of exception.
    String[] arguments = null;
    try {
      unlockElements(engine);

      LinkedList nameValuePairs = buildParams(false);
      if (!nameValuePairs.isEmpty()) {
        // Avoid executing "sm_set_annotation_params" if nameValuePairs is empty.
        int nbParams = nameValuePairs.size();
        arguments = (String[]) nameValuePairs.toArray(new String[nbParams]);
        // The first three arguments are the system, the text and the source value, followed by the
        // name and value pairs; for example, 2 pairs give 4 + 3 = 7 arguments.
        String[] paramsArguments = new String[nbParams + 3];
        paramsArguments[0] = matlabTargetSystemName;
        paramsArguments[1] = matlabTextFormat;
        paramsArguments[2] = sourceValue;
        System.arraycopy(arguments, 0, paramsArguments, 3, arguments.length);
        // Update visible annotation parameters' values.
        engine.invoke(ResponseFields.errorFields, "sm_set_annotation_params", paramsArguments);
        SimulinkModelUtil.checkResult(engine, "sm_set_annotation_params");
      }

      AbstractValue sourcePosition = this.sourceAnnotation.getPositionEntry().getValue();
      AbstractValue targetPosition = this.targetAnnotation.getPositionEntry().getValue();

      // The value is changed only when the source and target positions differ.
      if (!sourcePosition.equals(targetPosition)) {
        // Take over the target annotation's current value.
        updateTarget(this.targetAnnotation.getNameEntry().getValue(), executionMode, currentAnnotation);
      }

      status.setStatus(ExecutionStatus.EXECUTED_OK);

      // An undo edit is recorded only on the first execution, so undo and redo do not record edits
      // again.
      if (isRecordingEnabled() && executionMode == ExecutionMode.FIRST_TIME_EXECUTION) {
        // With undo recording on, the edit keeps the old target value; otherwise it keeps the
        // source value.
        String targetValue = isUndoRecording() ? targetAnnotation.getNameEntry().getValue().getValue() : 
                                                 sourceValue;
        SetAnnotationParamsEdit edit = new SetAnnotationParamsEdit(this, executionContext, engine, targetValue);
        SessionState session = SessionState.getInstance();
        session.getEnvironment().addEdit(edit);
      }
    } catch (Exception ex) {
      status.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      status.setException(new MergeActionException(MergeElementKind.ANNOTATION, _annotation,
                                                   arguments, ex));
    }
  }

  private boolean isUndoRecording() {
    return ! DefaultAttributeFilters.LAYOUT_FILTER.isEnabled();
  }
  
  private ModelNode sourcePath() {
    return resolveMergeTarget(sourceAnnotation);
  }

  public List getParams() {
    return filterLines(params, targetAnnotation);
  }

  /**
   * Assembles a list of attribute-value pairs for the current source and target
   * attribute values.
   * 
   * @param buildTarget
   *          If <code>true</code> current target values are used. Otherwise,
   *          current source values are used.
   * @return The assembled list.
   */
  public LinkedList buildParams(final boolean buildTarget) {
    LinkedList nameValuePairs = new LinkedList();

    // Each parameter adds two entries, its formatted name and then its quoted value; parameters
    // with no value add nothing.
    for (Iterator it = getParams().iterator(); it.hasNext();) {
      MergeDiffNode diffElement = (MergeDiffNode) it.next();
      String paramName = diffElement.getName();
      String nameValuePair;
      
      if (!buildTarget) {
        nameValuePair = diffElement.getContributorValue();
      } else if (! paramName.equals("Name")) {
        nameValuePair = diffElement.getTargetValue();
      } else {
        // For "Name", the saved targetValue is required, so buildParams(true) fails before any
        // updateTarget call on a first execution.
        if (targetValue == null) {
          LOG.error("Value for " + paramName + " attribute not found on map.");
          throw new NullPointerException();
        }
        nameValuePair = targetValue.getValue();
      }
      
      if (nameValuePair != null) {
        nameValuePairs.addLast(quote(paramName));
        nameValuePairs.addLast(ModelSimulinkUtil.toMatlabCharLiteral(nameValuePair));
      } else {
        LOG.info("No " + (!buildTarget ? "contributor" : "target") + " value for attribute: "
                 + paramName);
      }
    }
    return nameValuePairs;
  }

  /**
   * Updates the annotation's value and saves its last value for subsequent restorations.
   */
  public void updateTarget(AbstractValue matlabTextFormat, ExecutionMode executionMode, ElementPath targetAnnotationEO) {
    
    Attribute paramValue = sourceAnnotation.getNameEntry();
    
    // Saves the current value if merge is being executed for the first time. 
    if (executionMode == ExecutionMode.FIRST_TIME_EXECUTION) {
      targetValue = paramValue.getValue();
    }
    
    paramValue.setValue(matlabTextFormat);
  }
  
  public String buildMessage() {
    SystemNode destinationContainer = sourceAnnotation.getOwner();
    ElementPath destinationPath =
      ModelSimulinkUtil.resolveBlockEOFromSystem(sourcePath(), destinationContainer);
    String message =
      LocalizedMessages.getMessage(MessageKey.merge_action_update_annotation_params,
                                   sourceAnnotation.getDisplayName(), destinationPath, describeAction(destinationPath));
    return normalizeText(message);
  }
  
  public ElementPath getCurrentAnnotation() {
    return currentAnnotation;
  }
  
  public AbstractValue getTargetValue() {
    return targetValue;
  }

}
