/*
 * Colors the model elements behind a tree of merge nodes in a MATLAB engine session, for either
 * the target or the contributor side, according to each node's merge and diff state. As a node
 * visitor it does its work when a node is left: processElement picks a color, and applyColor
 * either makes one sm_hilite_element call at once or, when collect is set, stores a record that
 * flushRecords later sends in a single sm_hilite_elements call. Problems do not stop the walk.
 * They gather as localized error and warning strings, read through hasErrors, getErrors and
 * getWarnings and reset by clearMessages. setHiliteColors passes the configured colors to the
 * engine, and clearColors hands a model file and the default color to sm_clear_colors.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;
import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * This class is responsible for setting the highlight color for all the each element of
 * model in a tree node based on the! diff type.
 */
public class Highlighter implements NodeVisitor2 {
   private static final Logger log = Logger.getLogger(Highlighter.class);
   /**
    * Checked for cancellation on entering and leaving each node, and advanced by one for each
    * processElement call.
    */
   private final ProgressMonitor2 session;
   private final ModelTarget side;
   private final MatlabEngine engine;
   /**
    * True collects records for flushRecords; false colors each element through the engine right
    * away.
    */
   private final boolean collect;
   private final LinkedList warnings = new LinkedList();
   /**
    * Both lists hold formatted message strings only, since joinLines casts every entry to String.
    */
   private final LinkedList errors = new LinkedList(); // strings
   /**
    * Filled only in collect mode; flushRecords reads it but does not empty it.
    */
   private LinkedList records = new LinkedList();

   public Highlighter(ProgressMonitor2 session, ModelTarget side, MatlabEngine engine, boolean collect) {
      this.session = session;
      this.side = side;
      this.engine = engine;
      this.collect = collect;
   }

   /**
    * Only checks for cancellation; the coloring is done in leaveNode.
    */
   @Override
   public boolean enterNode(MergeNode2 node) {
      session.checkCancelled();
      return true;
   }

   /**
    * Passes alreadyColored as false, so during a walk a fully unchanged node keeps its current
    * color rather than being reset to the default.
    */
   @Override
   public boolean leaveNode(MergeNode2 node) {
      session.checkCancelled();
      return processElement(node, false);
   }

   /**
    * Picks a color for the node's element on the configured side and applies it. Each call
    * advances the session by exactly one and returns true, whichever branch runs. A missing
    * element or charset is recorded as an error rather than thrown. alreadyColored only matters
    * for fully unchanged nodes, which are reset to the default color when it is true.
    */
   public boolean processElement(MergeNode2 node, boolean alreadyColored) {
      ThreeWayTreeNode elem = node.getElement();
      if (elem != null) {
         // Only blocks, annotations and lines can be colored. Anything else, including a null
         // element, is counted as progress and skipped without a message.
         if (!isHiliteable(elem.getAny())) {
            session.advance(1);
            return true;
         }
         // The element's merge status and the node's diff state are read separately, and both
         // steer the color choice below.
         MergeStatus mergeStatus = elem.getCombinedStatus();
         DiffState status = node.getCombinedStatus();

         // Coloring is skipped only when both the merge status and the diff state are UNCHANGED;
         // either one alone is not enough.
         if (MergeStatus.UNCHANGED.equals(mergeStatus) && DiffState.UNCHANGED.equals(status)) {
            if (alreadyColored) {
               Element2 el = null;
               // Target takes the base element and Contributor the right one. Any other side
               // leaves el null, so nothing is reset.
               if (side.equals(ModelTarget.Target))
                  el = elem.getBase();
               else if (side.equals(ModelTarget.Contributor))
                  el = elem.getRight();

               if (el != null)
                  applyColor(el, ViewSettings.defaultColors.getColor(),
                             getSideCharset());
            }
         } else {
            // In both side branches the first matching test wins: conflict, then added, then
            // changed, then deleted, then the diff state. For example, with no conflict, a merged
            // change of DELETED and a final change of CHANGED, the changed test matches first. If
            // no test matches, color stays null and the element is neither colored nor reported.
            HiliteType color = null;
            Charset charset = getSideCharset();
            Element2 el = null;

            if (side.equals(ModelTarget.Target)) {
               Element2 el2 = elem.getBase();
               if (el2 != null) {
                  el = el2;
                  ChangeType mergedChange = elem.getEffectiveMergedChange();
                  ChangeType finalChange = elem.getEffectiveFinalChange();
                  if (MergeStatus.CONFLICT.equals(mergeStatus)) {
                     color = getRemovedColor(el2);
                  } else if (ChangeType.ADDED.equals(mergedChange)) {
                     color = getAddedColor(el2);
                  } else if (ChangeType.CHANGED.equals(mergedChange) ||
                             ChangeType.CHANGED.equals(finalChange)) {
                     color = getChangedColor(el2);
                  } else if (ChangeType.DELETED.equals(finalChange)) {
                     color = getDeletedColor(el2);
                  } else if (DiffState.CHANGED.equals(status)) {
                     color = getChangedColor(el2);
                  } else if (DiffState.CONFLICT.equals(status)) {
                     color = getRemovedColor(el2);
                  }
               }
            } else if (side.equals(ModelTarget.Contributor)) {
               Element2 el2 = elem.getRight();
               if (el2 != null) {
                  el = el2;
                  // The two getters are swapped relative to the Target branch, so here ADDED is
                  // tested against the effective final change and DELETED against the effective
                  // merged change.
                  ChangeType mergedChange = elem.getEffectiveFinalChange();
                  ChangeType finalChange = elem.getEffectiveMergedChange();
                  if (MergeStatus.CONFLICT.equals(mergeStatus)) {
                     color = getRemovedColor(el2);
                  } else if (ChangeType.ADDED.equals(mergedChange)) {
                     color = getAddedColor(el2);
                  } else if (ChangeType.CHANGED.equals(mergedChange) ||
                             ChangeType.CHANGED.equals(finalChange)) {
                     color = getChangedColor(el2);
                  } else if (ChangeType.DELETED.equals(finalChange)) {
                     color = getDeletedColor(el2);
                  } else if (DiffState.CHANGED.equals(status)) {
                     color = getChangedColor(el2);
                  } else if (DiffState.CONFLICT.equals(status)) {
                     color = getRemovedColor(el2);
                  }
               }
            }

            // A color is only chosen after el is set, so el is non-null here. charset can still be
            // null if the session holds none for this side, and each missing input gets its own
            // error.
            if (color != null) {
               if (el != null && charset != null)
                  applyColor(el, color, charset);
               else {
                  if (el == null)
                     addError(LocalizedMessages.formatMessage2(MessageKey.msg_null_elem_path,
                                                              node.toString()));
                  if (charset == null)
                     addError(LocalizedMessages.formatMessage2(MessageKey.msg_null_charset,
                                                              node.toString()));
               }
            }
         }
      } else {
         // A node without an element is reported, and it is still counted as progress below.
         addError(LocalizedMessages.formatMessage2(MessageKey.msg_null_difference, node.toString()));
      }
      session.advance(1);
      return true;
   }

   /**
    * Returns null for a side other than Target or Contributor. processElement turns that null into
    * an error, whereas flushRecords uses the contributor charset for any non-Target side.
    */
   private Charset getSideCharset() {
      if (side.equals(ModelTarget.Target))
         return SessionState.getInstance().getTargetCharset();
      if (side.equals(ModelTarget.Contributor))
         return SessionState.getInstance().getContributorCharset();
      return null;
   }

   /**
    * In collect mode the charset is not used here; flushRecords applies one when it sends the
    * batch. If getElementPath returns null through one of its own failure branches, it has already
    * reported a warning or error, so such an element gets a second, error-level message here.
    */
   private void applyColor(Element2 el, HiliteType color, Charset charset) {
      if (collect) {
         // createRecord returns null after reporting a problem, and such elements are simply left
         // out of the batch.
         HiliteRecord2 r = createRecord(el, color);
         if (r != null)
            records.add(r);
      } else {
         String elementPath = getElementPath(el);
         if (elementPath == null) {
            addError(LocalizedMessages.formatMessage2(MessageKey.msg_null_elem_path,
                                                     ModelSimulinkUtil.pathOf(el)));
         } else {
            try {
               // The path is passed exactly as getElementPath built it, while the color name is
               // quoted as a MATLAB string.
               String[] args = new String[]{elementPath, MatlabStrings.quote(color.toString())};
               engine.callFunction(ResponseFields.errorFields, "sm_hilite_element", args,
                                   charset);
               // Any MatlabEngineException from the call or from checking its result is logged and
               // turned into an error, so the walk goes on.
               SimulinkModelUtil.checkResult(engine, "sm_hilite_element");
            } catch (MatlabEngineException ex) {
               log.warn(ex.getMessage(), ex);
               addError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                        ModelSimulinkUtil.pathOf(el)));
            }
         }
      }
   }

   /**
    * Builds a batched record. Unlike getElementPath, it passes no engine to its helpers. It
    * returns null, after a warning or error, for a line missing a source block, destination block
    * or source port, and for an unsupported type.
    */
   private HiliteRecord2 createRecord(Element2 el, HiliteType color) {
      // Computed for every type, but only the block and line cases use it.
      ModelNode modelPath = ModelSimulinkUtil.getModelOf(el);
      String colorValue = color.toString();

      if (el instanceof BlockNode2) {
         String blkPath = ModelSimulinkUtil.quotedBlockPathOfBlock(modelPath, (BlockNode2)el);
         return new BlockHiliteRecord(colorValue, blkPath);
      } else if (el instanceof AnnotationNode) {
         AnnotationNode ann = (AnnotationNode)el;
         ElementPath annotationPath = ModelSimulinkUtil.resolvePathEO(ModelSimulinkUtil.getModelOf(ann), ann);
         String smPath = ModelSimulinkUtil.formatEOPath(annotationPath);
         // The name goes in as a MATLAB string literal and the position text unquoted, so
         // flushRecords can append both directly.
         String labelField = ModelSimulinkUtil.toMatlabStringLiteral(ann.getNameEntry().getValue().asString());
         String labelValueField = ann.getPositionEntry().getValue().asString();
         return new AnnotationHiliteRecord2(colorValue, smPath, labelField, labelValueField);
      } else if (el instanceof Line) {
         Line line = (Line)el;
         BlockNode2 block = line.getSourceBlock();
         Attribute port = line.getSourcePort();
         // Unlike getElementPath, a line here also needs a source port, because the port's value
         // becomes the record's third field.
         if (block == null || line.getDestinationBlock() == null || port == null) {
            log.warn("Disconnected line not colored in subsystem/system: " +
               line.getContainer().getName());
            addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                       ModelSimulinkUtil.pathOf(line)));
            return null;
         }
         String endpoint = port.getValue().asString();
         String blkPath = ModelSimulinkUtil.quotedBlockPathOfBlock(modelPath, block);
         return new LineHiliteRecord(colorValue, blkPath, endpoint);
      } else {
         // getTypeName is called only on a non-null element; a null element passes a null type
         // name to the message.
         String typeName = el != null ? el.getTypeName() : null;
         addError(LocalizedMessages.formatMessage2(MessageKey.msg_unexpected_elem_type, typeName));
         return null;
      }
   }

   /**
    * Serializes every record into one MATLAB cell array of cell arrays and sends it as the single
    * argument of sm_hilite_elements. Each entry starts with the quoted color and a kind code,
    * followed by that kind's fields. A block record followed by a line record gives {{color, 0,
    * blockPath}, {color, 1, blockPath, port}}, and an empty list sends {}.
    */
   public void flushRecords() {
      Iterator iterator = records.iterator();
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      while (iterator.hasNext()) {
         HiliteRecord2 elem = (HiliteRecord2)iterator.next();

         builder.append("{");
         builder.append(MatlabStrings.quote(elem.elementPath));
         builder.append(", ");
         if (elem instanceof BlockHiliteRecord) {
            //blocks always 0
            builder.append(0);
            builder.append(", ");
            // Appended unquoted because createRecord already stored a quoted block path.
            builder.append(((BlockHiliteRecord)elem).blockPath);
         } else if (elem instanceof LineHiliteRecord) {
            LineHiliteRecord lineElem = (LineHiliteRecord)elem;
            //lines always 1
            builder.append(1);
            builder.append(", ");
            builder.append(lineElem.blockPath);
            builder.append(", ");
            // colorName holds the line's source port value, which is quoted here as a string.
            builder.append(MatlabStrings.quote(lineElem.colorName));
         } else if (elem instanceof AnnotationHiliteRecord2) {
            // annotation elements always 2
            builder.append(2);
            builder.append(", ");
            AnnotationHiliteRecord2 annotationElem = (AnnotationHiliteRecord2)elem;
            // parentPath and labelValue go in unquoted, and labelType was already turned into a
            // MATLAB string literal by createRecord.
            builder.append(annotationElem.parentPath);
            builder.append(", ");
            builder.append(annotationElem.labelType);
            builder.append(", ");
            builder.append(annotationElem.labelValue);
         } else {
            log.error("Unexpected type of HiliteElemRecord.");
         }
         builder.append("}");
         // The separator goes only between entries, so the list has no trailing comma.
         if (iterator.hasNext()) {
            builder.append(", ");
         }
      }

      builder.append("}");
      String[] args = new String[]{builder.toString()};
      Charset charset;
      // Unlike getSideCharset, this sends an unknown side with the contributor charset rather than
      // none.
      if (side.equals(ModelTarget.Target))
         charset = SessionState.getInstance().getTargetCharset();
      else{
         charset = SessionState.getInstance().getContributorCharset();
      }
      try {
         engine.callFunction(ResponseFields.errorFields, "sm_hilite_elements",
                             args, charset);
         SimulinkModelUtil.checkResult(engine, "sm_hilite_elements");
         
         //Capture non fatal errors
         String smErrorMsg = readEngineVar("errorMsg");
         // The call can succeed and still leave a message in the engine's errorMsg variable. A
         // non-empty message becomes a warning, not an error.
         if (!smErrorMsg.isEmpty()) {
            addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element, smErrorMsg));
         }
      } catch (MatlabEngineException ex) {
         // The recorded error carries the engine's errorMsg, which is empty if readEngineVar
         // cannot read it.
         String smErrorMsg = readEngineVar("errorMsg");
         log.error(ex.getMessage(), ex);
         addError(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                  smErrorMsg));
      }
   }

   /**
    * Returns the engine variable's value, or the empty string when reading it throws. The failure
    * is only logged, so callers cannot tell it apart from an empty variable.
    */
   private String readEngineVar(String varName) {
      String smErrorMsg = "";
      try {
         smErrorMsg = engine.getVariable(varName);
      } catch (MatlabEngineException ex) {
         log.error("", ex);
      }
      return smErrorMsg;
   }

   /**
    * Each error is both kept for getErrors and written to the log at error level; addWarning does
    * the same for warnings.
    */
   private void addError(String message) {
      errors.add(message);
      log.error(message);
   }

   private void addWarning(String message) {
      warnings.add(message);
      log.warn(message);
   }

   /**
    * Lines and bus blocks take the Right variant of a color pair, and all other elements take the
    * Left variant. The four color getters differ only in which pair they read.
    */
   private HiliteType getRemovedColor(Element2 element) {
      if ((element instanceof Line) || ModelSimulinkUtil.isBusBlock(element))
         return ViewSettings.getInstance().ancestorRight.getColor();
      else
         return ViewSettings.getInstance().ancestorLeft.getColor();
   }

   private HiliteType getAddedColor(Element2 element) {
      if ((element instanceof Line) || ModelSimulinkUtil.isBusBlock(element))
         return ViewSettings.getInstance().baseTargetRight.getColor();
      else
         return ViewSettings.getInstance().baseTargetLeft.getColor();
   }

   private HiliteType getDeletedColor(Element2 element) {
      if ((element instanceof Line) || ModelSimulinkUtil.isBusBlock(element))
         return ViewSettings.getInstance().targetRight.getColor();
      else
         return ViewSettings.getInstance().targetLeft.getColor();
   }

   private HiliteType getChangedColor(Element2 element) {
      if ((element instanceof Line) || ModelSimulinkUtil.isBusBlock(element))
         return ViewSettings.getInstance().contribRight.getColor();
      else
         return ViewSettings.getInstance().contribLeft.getColor();
   }

   /**
    * Resolves the engine-side path used for immediate coloring. Annotation and line paths are
    * requested from the engine, and any MatlabEngineException there becomes a warning and a null
    * result. A disconnected line is warned about and skipped before any engine call, and an
    * unsupported type is an error.
    */
   private String getElementPath(Element2 el) {
      if (el instanceof BlockNode2) {
         BlockNode2 block = (BlockNode2)el;
         ModelNode modelPath = ModelSimulinkUtil.getModelOf(block);
         return ModelSimulinkUtil.quotedBlockPathOfBlock(modelPath, block);
      } else if (el instanceof AnnotationNode) {
         AnnotationNode ann = (AnnotationNode)el;
         try {
            return ModelSimulinkUtil.findSmAnnotation(ann, this.engine);
         } catch (MatlabEngineException ex) {
            log.warn("Annotation not colored since handle could not be computed. Cause: " +
                     ex.getMessage(), ex);
            addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                       ann.getLabel()));
            return null;
         }
      } else if (el instanceof Line) {
         Line l = (Line)el;
         // Only the source and destination blocks are checked here, whereas createRecord also
         // requires a source port.
         if (l.getSourceBlock() == null || l.getDestinationBlock() == null) {
            log.warn("Disconnected line not colored in subsystem/system: " +
               l.getContainer().getName());
            addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                       l.getLabel()));
            return null;
         }
         try {
            return SimulinkModelUtil.describeLine(l, this.engine);
         } catch (MatlabEngineException ex) {
            log.warn("Line not colored since handle could not be computed. Cause: " +
                     ex.getMessage() +
                     "\nThis usually occurs during highlighting update after a line deletion.");
            addWarning(LocalizedMessages.formatMessage2(MessageKey.msg_unable_to_hilite_element,
                                                       l.getLabel()));
            return null;
         }
      } else {
         String typeName = el != null ? el.getTypeName() : null;
         addError(LocalizedMessages.formatMessage2(MessageKey.msg_unexpected_elem_type, typeName));
         return null;
      }
   }

   /**
    * instanceof is false for null, so a null element is never hiliteable.
    */
   private boolean isHiliteable(Element2 element) {
      return element instanceof BlockNode2 || element instanceof AnnotationNode ||
            element instanceof Line;
   }

   /**
    * Builds one MATLAB statement string with nine set_param calls on HiliteAncestorsData, one per
    * configured color, in a fixed order, followed by setting the simmerge_hiliting_colors_set flag
    * last. The whole string runs in a single eval. No exception is caught here, so an engine
    * failure reaches the caller.
    */
   public void setHiliteColors() {
      ViewSettings settings = ViewSettings.getInstance();
      StringBuilder builder = new StringBuilder();

      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.baseTargetLeft.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.targetLeft.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.contribLeft.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.ancestorLeft.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.baseTargetRight.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.targetRight.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.contribRight.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     settings.ancestorRight.getParamValue() + "); ");
      builder.append("set_param(0, 'HiliteAncestorsData', " +
                     ViewSettings.defaultColors.getParamValue() + "); ");
      builder.append("simmerge_hiliting_colors_set = true; ");
      engine.eval(builder.toString());
   }

   /**
    * Converts the file to a MATLAB path and passes it with the quoted default color to
    * sm_clear_colors. Unlike the coloring calls, no charset is passed and nothing is caught.
    */
   public void clearColors(File mdm) {
      String mdmPath = FileUtil.getPath(mdm);
      mdmPath = MatlabStrings.toMatlabPath(mdmPath);
      String[] args =
         new String[]{mdmPath, MatlabStrings.quote(ViewSettings.defaultColors.getColor().toString())};
      engine.callFunction(ResponseFields.errorFields, "sm_clear_colors", args);
      SimulinkModelUtil.checkResult(engine, "sm_clear_colors");
   }

   public boolean hasErrors() {
      return !errors.isEmpty();
   }

   public boolean hasWarnings() {
      return !warnings.isEmpty();
   }

   public String getErrors() {
      return joinLines(errors);
   }

   public String getWarnings() {
      return joinLines(warnings);
   }

   /**
    * Ends every message with a newline, so two errors a and b give "a\nb\n", and an empty list
    * gives an empty string.
    */
   private String joinLines(LinkedList lines) {
      StringBuilder builder = new StringBuilder();
      for (Iterator i = lines.iterator(); i.hasNext(); ) {
         String type = (String)i.next();
         builder.append(type);
         builder.append("\n");
      }
      return builder.toString();
   }

   /**
    * Clears errors and warnings only; the collected records stay as they are.
    */
   public void clearMessages() {
      warnings.clear();
      errors.clear();
   }
}
