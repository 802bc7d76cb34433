/*
 * Undoes a line deletion by drawing the deleted line again in its Simulink system through the
 * MATLAB engine. The inherited undo stamps the log, and the element is flashed before anything
 * changes. The system is then opened and the line is re-added from its saved point list, or from
 * its blocks and ports when those points no longer match the live port positions. The result goes
 * to the shared execution log; a failure is rethrown as an UndoFailure and skips the refresh of
 * the merge node.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.product.simmerge.SimMergeUtils;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class AddLineUsingPointsEdit extends MergeUndoableEdit {   
  private static final Logger logger = Logger.getLogger(AddLineUsingPointsEdit.class);
  /**
   * Saved point list of the deleted line, or null when none was kept; the first and last points
   * are read back out of it by the port-name helpers below.
   */
  private final String points;
  
  public AddLineUsingPointsEdit(DeleteLineAction element, HashMap params, 
    MatlabEngine engine, String points)
  {
    super(engine, params, element);
    this.points = points;
  }
  
  @Override
  public void undo() {
    super.undo();
    
    showElement();    
    DeleteLineAction action = (DeleteLineAction)getElement();    
    
    try {
      MergeUtils.openSystem(engine, action.getSourceFile());
      Line line = action.getLine();
      // qualified path of the containing system
      SystemNode container = line.getContainer();
      String containerPath = ModelSimulinkUtil.quotedBlockPathOfSystem(
        action.getOwner(), container);
      // use the line points only if the numbered port positions match them
      boolean usePoints = (points != null);
      if (usePoints) {
        boolean srcMatches = true;
        if (SimMergeUtils.isNumeric(action.getSrcPort())) {
          String srcPos = getSrcPortPosition(engine, line);
          String pointsSrcPos = getSrcPortName();
          // The comparison is exact text. With points "[10 20;30 40]" the source port must read
          // "10 20", which is the first two numbers of its Position joined by one space.
          srcMatches = (pointsSrcPos != null && pointsSrcPos.equals(srcPos));           
        }
        boolean dstMatches = true;
        if (SimMergeUtils.isNumeric(action.getDstPort())) {
          String dstPos = getDstPortPosition(engine, line);
          String pointsDstPos = getDstPortName();
          dstMatches = (pointsDstPos != null && pointsDstPos.equals(dstPos));
        }
        usePoints = srcMatches && dstMatches;                                
      }
      if (usePoints) {
        String params[] = new String[]{ containerPath, points };
        engine.callFunction(ResponseFields.errorFields, 
          "sm_add_line_using_points", params);
        SimulinkModelUtil.checkResult(engine, "sm_add_line_using_points");
      }
      else {
        // qualified source block path
        String srcQuotedPath = ModelSimulinkUtil.quotedBlockPathOfBlock(
          action.getOwner(), line.getSourceBlock());
        // qualified destination block path
        String dstQuotedPath = ModelSimulinkUtil.quotedBlockPathOfBlock(
          action.getOwner(), line.getDestinationBlock());
        // quoted source port
        String srcQuotedPort = MatlabStrings.quote(action.getSrcPort());
        // quoted destination port
        String dstQuotedPort = MatlabStrings.quote(action.getDstPort());        
        // The port-based redraw takes the container, then the source block and port, then the
        // destination block and port, all quoted for MATLAB.
        String params[] = new String[]{ containerPath, 
          srcQuotedPath, srcQuotedPort, dstQuotedPath, dstQuotedPort };
        engine.callFunction(ResponseFields.errorFields, 
          "sm_add_line", params);
        SimulinkModelUtil.checkResult(engine, "sm_add_line");
      }
      log.setStatus(ExecutionStatus.EXECUTED_OK);
    } catch (Exception e) {
      UndoFailure et = new UndoFailure(LocalizedMessages.getMessage(
        com.garravik.product.simmerge.l10n.messages.MessageKey.unable_to_undo_merge_action) +
        action.getName(), e);
      log.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
      log.setException(et);
      throw et;
    }
    refreshAfterEdit(action);
  }
  
  /**
   * Returns the text between the first character and the first ';', e.g. "10 20" from "[10 20;30
   * 40]". Without a ';', substring throws, and undo reports that as an UndoFailure.
   */
  private String getSrcPortName() {
    return points.substring(1, points.indexOf(";"));
  }
  
  /**
   * Returns the text after the last ';', leaving off the final character, e.g. "30 40" from "[10
   * 20;30 40]".
   */
  private String getDstPortName() {
    return points.substring(points.lastIndexOf(";")+1, points.length()-1);
  }
  
  /**
   * The first call stores the block's port handles in the MATLAB variable sm_ph, and the second
   * evaluation reads that variable, so the two must stay in this order. An engine error gives
   * null.
   */
  private String getSrcPortPosition(MatlabEngine engine, Line line) {
    String result;
    try {
      DeleteLineAction element = (DeleteLineAction)getElement();
      String srcBlockPath = ModelSimulinkUtil.quotedBlockPathOfBlock(
        element.getOwner(), line.getSourceBlock());
      String srcPort = element.getSrcPort();
      engine.evalString("sm_ph = get_param(" + srcBlockPath + ", 'PortHandles');", 
        line.getCharset());
      String position = engine.evalForResult("get_param(sm_ph." + 
        "Outport(" + srcPort + "), 'Position')").trim();
      String[] tokens = position.split("\\s+");
      result = tokens[0].trim() + " " + tokens[1].trim();
    }
    catch (MatlabEngineException2 e) {
      logger.error("Error while getting src port position.", e);
      result = null;
    }
    return result;
  }
  
  private String getDstPortPosition(MatlabEngine engine, Line line) {
    String result;
    try {
      DeleteLineAction element = (DeleteLineAction)getElement();
      String dstBlockPath = ModelSimulinkUtil.quotedBlockPathOfBlock(
        element.getOwner(), line.getDestinationBlock());
      String dstPort = element.getDstPort();
      // Undo only calls this for numeric ports. Any other name is capitalised to select a
      // port-handles field, e.g. "enable" becomes "Enable".
      String dstPortStr = null;
      if (SimMergeUtils.isNumeric(dstPort)) {
        dstPortStr = "Inport(" + dstPort + ")";
      } 
      else {
        String firstChar = dstPort.substring(0, 1).toUpperCase();
        dstPortStr = firstChar + dstPort.substring(1);
      }       
      engine.evalString("sm_ph = get_param(" + dstBlockPath + ", 'PortHandles');", 
        line.getCharset());
      String position = engine.evalForResult("get_param(sm_ph." + 
        dstPortStr + ", 'Position')").trim();
      String[] tokens = position.split("\\s+");
      result = tokens[0].trim() + " " + tokens[1].trim();
    }
    catch (MatlabEngineException2 e) {
      logger.error("Error while getting dst port position.", e);
      result = null;
    }
    return result;
  }
}
