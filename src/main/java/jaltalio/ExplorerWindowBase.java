/*
 * Adds Simulink explorer helpers to the window base. They resolve a connection to its subsystem
 * path and open that system, call the sm_display_element engine function, and copy the block
 * highlight colors from the preferences into the shared view settings before passing them to the
 * engine.
 */
package jaltalio;

import java.nio.charset.Charset;

public abstract class ExplorerWindowBase extends SimulinkWindowBase {

   public ExplorerWindowBase(MergeTreeSpec spec) {
      super(spec);
   }

   /**
    * Opens the parent of the connection's resolved path; a connection whose path is the root opens
    * nothing.
    */
   protected void displayElement(BaseNode connection) {
      ElementPath subsysPath = ModelSimulinkUtil.resolveEOOfConnection(
            connection);
      if (!subsysPath.isRoot()) {
         openSystem(subsysPath.getParent());
      }
   }

   /**
    * Opens the window of the system at the given path below the model.
    */
   protected void openSystem(ElementPath systemPath) {
      // For model m and system path A/B the quoted path is m/A/B; the root path leaves just m.
      String path = getModelName();
      if (!systemPath.isRoot()) {
         path += "/" + systemPath.toString();
      }
      engine.setParam(MatlabStrings.quotePath(path), "Open", "'on'");
   }

   protected void showElementWindow(BaseNode connection,
         ProgressReporter reporter) {
      ElementPath subsysPath = ModelSimulinkUtil.resolveEOOfConnection(
            connection);
      showSubsystemPath(subsysPath, connection.getCharset(), reporter);
   }

   protected void sendDisplayElement(String windowName, DisplayElement item,
         MatlabEngine engine, Charset charset) {
      // With no item only the window name is passed; otherwise the item's text is quoted and
      // passed as a second argument.
      String[] args;
      if (item == null) {
         args = new String[] { windowName };
      } else {
         args = new String[] { windowName,
               MatlabStrings.quotePath(item.toString()) };
      }
      engine.callFunction(ResponseFields.errorFields, "sm_display_element",
         args, charset);
      SimulinkModelUtil.checkResult(engine, "sm_display_element");
   }

   protected void selectModelTarget() {
      Color bgColor = Color.parse((String) SimDiffPreferences
            .getInstance().blockHiliteBGColor.getValue());
      Color fgColor = Color.parse((String) SimDiffPreferences
            .getInstance().blockHiliteFGColor.getValue());
      ViewSettings vs = ViewSettings.getInstance();
      vs.mergeRight.setBackground(bgColor);
      vs.mergeRight.setForeground(fgColor);
      engine.setColors(vs.mergeRight);
   }

   /**
    * Fills the merge-left settings with the two preference colors swapped: the foreground
    * preference becomes the background, and the background preference becomes the foreground.
    */
   protected void selectModelTargetAlt() {
      Color bgColor = Color.parse((String) SimDiffPreferences
            .getInstance().blockHiliteBGColor.getValue());
      Color fgColor = Color.parse((String) SimDiffPreferences
            .getInstance().blockHiliteFGColor.getValue());
      ViewSettings vs = ViewSettings.getInstance();
      vs.mergeLeft.setBackground(fgColor);
      vs.mergeLeft.setForeground(bgColor);
      engine.setColors(vs.mergeLeft);
   }
}
