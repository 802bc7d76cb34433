/*
 * Finds Stateflow editor windows by their title. Subclasses save and refresh the model through
 * runJob. buildWindowPath then rebuilds the expected title of the element's window from its
 * ancestors, its kind and the engine features, and tryBringToForeground matches that title against
 * the listed windows. Truth tables, MATLAB functions and atomic subcharts have their own title
 * builders. Any window found is stored in windowHandle, which subclasses share, and the base also
 * reopens windows with a zoom path and looks up the Ports and Data Manager and Model Explorer
 * windows.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.SimMergeUtils;

public abstract class StateflowWindowBase extends SimulinkWindowHandler {

   private static Logger logger = Logger.getLogger(StateflowWindowBase.class);

   public StateflowWindowBase(MergeTreeSpec spec) {
      super(spec);
   }

   protected String getWindowPath() {
      return engine.getSystemName(getModelName());
   }

   /**
    * Builds the title as the type, a space, the model name, '/', the sanitized label, and then any
    * collected path segments. Atomic subcharts and MATLAB functions go to their own builders
    * first. Data goes to the truth-table builder unless its window parent is a chart with a block
    * parent.
    */
   private String buildWindowPath(String modelName, NamedObject blockDiff,
         boolean init) {
      final String windowSep = "/";
      final String windowSepAlt = ".";

      String name = StateflowMergeUtils.sanitizedLabel(blockDiff);
      String type = null;
      boolean addSubchartSuffix = false;
      if (blockDiff instanceof AtomicSubchart) {
         return buildChartPath(modelName, name, (AtomicSubchart) blockDiff);
      }
      if (blockDiff instanceof EMFunction) {
         return buildFunctionPath(modelName, name, (EMFunction) blockDiff);
      }
      LinkedList pathElements = new LinkedList();
      // The walk starts from the element's window parent, which may be the element itself.
      Element2 stateDiff = findWindowParent(blockDiff);
      // check if window for this element should be the truth table window
      if (blockDiff instanceof StateflowData) {
         // Data whose window parent is a chart with a block parent falls through to the general
         // walk. Any other data, including data whose window parent is not a chart, takes the
         // truth-table title.
         if (stateDiff instanceof StateflowChart) {
            if (((StateflowChart) stateDiff).hasBlockParent()) {
               // continue with the general window path below
            } else {
               return buildTruthTablePath(modelName, name, (StateflowData) blockDiff);
            }
         } else {
            return buildTruthTablePath(modelName, name, (StateflowData) blockDiff);
         }
      }

      // walk up the ancestors, collecting path segments and the window type
      while (stateDiff != null) {
         if (stateDiff instanceof StateflowChart) {
            StateflowChart chart = (StateflowChart) stateDiff;
            // The chart sets the type only if no nearer ancestor set it first, and the walk always
            // stops at the first chart.
            if (type == null) {
               if (chart.isEmChart()) {
                  // editor title depends on the engine features
                  if (engine.hasFeature(SimFeature.FEATURE_K)) {
                     type = "Editor - Block:";
                  } else if (engine.hasFeature(SimFeature.FEATURE_M)) {
                     type = "MATLAB Function Block Editor - Block:";
                  } else {
                     type = "Embedded MATLAB Editor - Block:";
                  }
               } else if (chart.hasBlockParent() || chart.isTruthTableChart()) {
                  type = "Block:";
               } else {
                  // A plain chart title is completed after the loop with (chart) or (subchart).
                  type = "Stateflow";
               }
            }
            break;
         } else if (stateDiff instanceof AtomicSubchart) {
            AtomicSubchart subchart = (AtomicSubchart) stateDiff;
            // An atomic subchart ancestor prepends its whole chart title, not just a name.
            pathElements.addFirst(buildChartPath(modelName, name, subchart));
         } else if (stateDiff instanceof State) {
            State state = (State) stateDiff;
            // With FEATURE_J, no segment is added until the first non-library subchart state is
            // met. From then on every further State ancestor is prepended as '.' plus its name, so
            // walking from inner S1 to outer S2 yields .S2.S1.
            if (engine.isFeatureOn(SimFeature.FEATURE_J)) {
               // use zoom path '.'
               if (!addSubchartSuffix) {
                  addSubchartSuffix = state.isSubchart() && !(state instanceof LibraryBlock);
               }
               if (addSubchartSuffix) {
                  pathElements.addFirst(StateflowMergeUtils
                        .stripNonIdentifier(state.getName()));
                  pathElements.addFirst(windowSepAlt);
               }
            } else if (state.isSubchart()
                  && !(state instanceof LibraryBlock)) {
               // states hidden from the window path are skipped
               addSubchartSuffix = true;
               // Without FEATURE_J only non-library subchart states add a segment, each as '/'
               // plus its name; subchart S1 inside subchart S2 gives /S2/S1.
               pathElements.addFirst(StateflowMergeUtils
                     .stripNonIdentifier(state.getName()));
               pathElements.addFirst(windowSep);
            }
            // Only data and MATLAB-function ancestors set the type here, and only the nearest one
            // counts.
            if (type == null) {
               if (state instanceof StateflowData) {
                  type = "Stateflow (truth table)";
               } else if (state instanceof StateflowFunction
                     && ((StateflowFunction) state).isEmFunction()) {
                  // editor title depends on the engine features
                  if (engine.hasFeature(SimFeature.FEATURE_K)) {
                     type = "Editor - Stateflow (MATLAB Function)";
                  } else if (engine.hasFeature(SimFeature.FEATURE_M)) {
                     type = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
                  } else {
                     type = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)";
                  }
               }
            }
         } else {
            // Any other ancestor kind is logged and skipped, and the walk continues with its
            // parent.
            String msg = "Invalid Stateflow element ancestor: "
                  + stateDiff.describe();
            logger.error(msg);
         }
         stateDiff = stateDiff.getParent();
      }
      // The suffix shows whether any subchart segment was added: a state in a plain chart of model
      // m gives 'Stateflow (chart) m/name'.
      if ("Stateflow".equals(type)) {
         String chartType = addSubchartSuffix ? "subchart" : "chart";
         type = type + " (" + chartType + ")";
      }
      StringBuilder path = new StringBuilder();
      Iterator it = pathElements.iterator();
      while (it.hasNext()) {
         path.append(it.next());
      }
      String windowPath = path.length() > 0 ? path.toString() : "";
      path = new StringBuilder();
      // With no type the title starts with a space, as in ' m/name'. findAndActivateWindow trims
      // that space only for its ' *' retry.
      path.append(type == null ? "" : type);
      path.append(" ");
      path.append(modelName);
      path.append(windowSep);
      path.append(name);
      if (!windowPath.equals("")) {
         path.append(windowPath);
      }
      return path.toString();
   }

   /**
    * Builds 'Stateflow (truth table) model/name', followed by each State ancestor below the chart
    * as '.' plus its name, outermost first. A truth table tt in model m whose window parent is
    * state A directly under the chart gives 'Stateflow (truth table) m/tt.A'. Atomic subchart
    * ancestors prepend their full chart title.
    */
   private String buildTruthTablePath(String modelName, String name,
         StateflowData truthTable) {
      final String windowSep = "/";
      final String windowSepAlt = ".";
      StringBuilder prefix = new StringBuilder();
      StringBuilder suffix = new StringBuilder();
      prefix.append("Stateflow (truth table)");
      Element2 stateDiff = findWindowParent(truthTable);
      while (stateDiff != null) {
         if (stateDiff instanceof StateflowChart) {
            break;
         } else if (stateDiff instanceof AtomicSubchart) {
            AtomicSubchart subchart = (AtomicSubchart) stateDiff;
            suffix.insert(0, buildChartPath(modelName, name, subchart));
         } else if (stateDiff instanceof State) {
            State state = (State) stateDiff;
            suffix.insert(0, StateflowMergeUtils.stripNonIdentifier(state.getName()));
            suffix.insert(0, windowSepAlt);
         } else {
            String msg = "Invalid Stateflow element ancestor: "
                  + stateDiff.describe();
            logger.error(msg);
         }
         stateDiff = stateDiff.getParent();
      }
      StringBuilder windowPath = new StringBuilder();
      windowPath.append(prefix);
      windowPath.append(" ");
      windowPath.append(modelName);
      windowPath.append(windowSep);
      windowPath.append(name);
      windowPath.append(suffix);
      return windowPath.toString();
   }

   /**
    * Uses the same ancestor walk as the truth-table builder, but the prefix is the MATLAB function
    * editor title. FEATURE_K is checked first, then FEATURE_M, and otherwise the Embedded MATLAB
    * title is used.
    */
   private String buildFunctionPath(String modelName, String name,
         EMFunction subsysDiff) {
      final String windowSep = "/";
      final String windowSepAlt = ".";
      StringBuilder prefix = new StringBuilder();
      StringBuilder suffix = new StringBuilder();
      // editor title depends on the engine features
      String baseTitle = "";
      if (engine.hasFeature(SimFeature.FEATURE_K)) {
         baseTitle = "Editor - Stateflow (MATLAB Function)";
      } else if (engine.hasFeature(SimFeature.FEATURE_M)) {
         baseTitle = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
      } else {
         baseTitle = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)";
      }
      prefix.append(baseTitle);
      Element2 stateDiff = findWindowParent(subsysDiff);
      while (stateDiff != null) {
         if (stateDiff instanceof StateflowChart) {
            break;
         } else if (stateDiff instanceof AtomicSubchart) {
            AtomicSubchart subchart = (AtomicSubchart) stateDiff;
            suffix.insert(0, buildChartPath(modelName, name, subchart));
         } else if (stateDiff instanceof State) {
            State state = (State) stateDiff;
            suffix.insert(0, StateflowMergeUtils.stripNonIdentifier(state.getName()));
            suffix.insert(0, windowSepAlt);
         } else {
            String msg = "Invalid Stateflow element ancestor: "
                  + stateDiff.describe();
            logger.error(msg);
         }
         stateDiff = stateDiff.getParent();
      }
      StringBuilder windowPath = new StringBuilder();
      windowPath.append(prefix);
      windowPath.append(" ");
      windowPath.append(modelName);
      windowPath.append(windowSep);
      windowPath.append(name);
      windowPath.append(suffix);
      return windowPath.toString();
   }

   /**
    * Builds 'Stateflow (chart) model/name/', with ' <link>' before '(chart)' for a linked
    * subchart. Under FEATURE_J it ends with the referenced subchart's name, otherwise with the
    * subchart's path inside its chart. Without FEATURE_J, unlinked subchart C under subchart state
    * S in model m gives 'Stateflow (chart) m/name/S/C'.
    */
   private String buildChartPath(String modelName, String name,
         AtomicSubchart chart) {
      StringBuilder windowPath = new StringBuilder();
      windowPath.append("Stateflow");
      if (chart.isLinked()) {
         windowPath.append(" <link>");
      }
      windowPath.append(" (chart) ");
      windowPath.append(modelName);
      final String windowSep = "/";
      windowPath.append(windowSep);
      windowPath.append(name);
      windowPath.append(windowSep);
      if (engine.isFeatureOn(SimFeature.FEATURE_J)) {
         windowPath.append(chart.getSubchartRef().getName());
      } else {
         windowPath.append(buildChartSubPath(chart));
      }
      return windowPath.toString();
   }

   /**
    * Walks up from the subchart's parent until it reaches, by identity, the chart returned by
    * getChart. On the way it prefixes the name and '/' of each subchart State. The walk relies on
    * that chart being an ancestor.
    */
   private String buildChartSubPath(AtomicSubchart chart) {
      StateflowChart reference = chart.getChart();
      Element2 parent = chart.getParent();
      StringBuilder path = new StringBuilder();
      while (parent != reference) {
         if (parent instanceof State
               && ((State) parent).isSubchart()) {
            path.insert(0, "/");
            path.insert(0, StateflowMergeUtils.stripNonIdentifier(parent.getName()));
         }
         parent = parent.getParent();
      }
      path.append(chart.getName());
      return path.toString();
   }

   /**
    * Picks the element whose window shows blockDiff. Charts, data of truth-table charts, MATLAB
    * functions outside MATLAB charts and non-MATLAB subchart functions map to themselves. A State
    * or box that is a subchart also maps to itself, and anything else maps to its parent.
    */
   private Element2 findWindowParent(NamedObject blockDiff) {
      if (blockDiff instanceof StateflowChart) {
         return blockDiff;
      } else if (blockDiff instanceof StateflowData 
            && ((StateflowData) blockDiff).getChart().isTruthTableChart()) {
         return blockDiff;
      } else if (blockDiff instanceof StateflowFunction) {
         StateflowFunction function = (StateflowFunction) blockDiff;
         if (function.isEmFunction()) {
            if (!function.isInEmChart()) {
               return blockDiff;
            }
         } else {
            if (function.isSubchart()) {
               return blockDiff;
            }
         }
      }
      // states and boxes visible in the path have their own window
      if (!(blockDiff instanceof State || blockDiff instanceof StateflowBox)
            || !((State) blockDiff).isSubchart()) {
         return blockDiff.getParent();
      }
      return blockDiff;
   }

   /**
    * Waits 400 ms before searching and returns the result. When no window matched, it logs a
    * warning with the element's full path.
    */
   protected boolean bringToForeground(NamedObject blockDiff, boolean init) {
      SimMergeUtils.sleep(400);
      boolean success = tryBringToForeground(blockDiff, init);
      if (!success) {
         String msg = "Could not bring window to foreground for object: "
               + StateflowMergeUtils.fullPath(blockDiff);
         logger.warn(msg);
      }
      return success;
   }

   /**
    * Saves and refreshes the model window, then brings the window of the element to the front.
    */
   protected void runJob(NamedObject blockDiff, boolean init, ProgressReporter reporter) {
      saveModel(reporter);
      refresh();
      bringToForeground(blockDiff, init);
   }

   /**
    * Asks the engine to ungroup the ancestors of the path; callers treat a null result as meaning
    * there is no zoom path.
    */
   protected String formatPath(String windowPath) {
      return StateflowMergeUtils.ungroupAncestors(engine, windowPath);
   }

   /**
    * A null zoom path only opens the window. Otherwise each round opens the window, waits 300 ms
    * and selects the zoom path. With repeatCount 1 only one round runs, so the 25 ms pause between
    * rounds is skipped. An interrupted sleep is logged and the steps go on.
    */
   protected void reopenWindow(String path, String zoomPath) {
      if (zoomPath == null) {
         engine.openWindow(path);
      } else {
         int repeatCount = 1;
         long delayOpen = 300;
         long delayZoom = 25;
         for (int i = 1; i <= repeatCount; ++i) {
            // reopen with the Matlab call open
            engine.openWindow(path);
            // wait before selecting the zoom path
            try {
               Thread.sleep(delayOpen);
            } catch (InterruptedException e) {
               logger.error("", e);
            }
            selectWindowPath(zoomPath);
            // need to sleep again before repeating the selectWindowPath
            if (i < repeatCount) {
               try {
                  Thread.sleep(delayZoom);
               } catch (InterruptedException e) {
                  logger.error("", e);
               }
            }
            // The zoom path for a further round is recomputed from the window path.
            zoomPath = formatPath(path);
         }
      }
   }

   protected void selectWindowPath(String path) {
      StateflowMergeUtils.restoreGrouping(engine, path);
   }

   /**
    * Tries the title built from the exact model name first, then the lower-cased name. Both tries
    * use the same window list, taken once.
    */
   private boolean tryBringToForeground(NamedObject blockDiff, boolean init) {
      boolean success = false;
      String modelName = getModelName();
      String windowPath = buildWindowPath(modelName, blockDiff, init);
      List<WindowInfo> windows = WindowSystem.listWindows();
      success = findAndActivateWindow(windows, windowPath);
      if (!success) {
         modelName = modelName.toLowerCase();
         windowPath = buildWindowPath(modelName, blockDiff, init);
         success = findAndActivateWindow(windows, windowPath);
      }
      return success;
   }

   /**
    * Only looks up an existing window of the ports-and-data class titled 'Ports and Data Manager
    * (model/label)', such as '(m/chart1)'. When one is found it stores the handle and returns
    * true.
    */
   protected boolean openPortsAndDataManager(NamedObject targetBlock) {
      boolean found = false;
      // window title: "Ports and Data Manager (model/label)"
      final String PORTS_TITLE_NEW = "Ports and Data Manager";
      String label = StateflowMergeUtils.sanitizedLabel(targetBlock);
      StringBuilder title = new StringBuilder();
      title.append(PORTS_TITLE_NEW);
      title.append(" (");
      title.append(getModelName());
      title.append("/");
      title.append(label);
      title.append(")");
      List<WindowInfo> windows = WindowSystem.listWindows();
      WindowInfo portsWindow = findWindowByTitle(windows, title.toString(),
            WindowClass.PORTS_AND_DATA);
      if (portsWindow != null) {
         windowHandle = portsWindow;
         found = true;
      }
      return found;
   }

   /**
    * Only looks up a window titled 'Model Explorer'; a window that is found becomes the handle.
    */
   protected boolean openModelExplorer() {
      final String MODEL_EXPLORER_NAME = "Model Explorer";
      List<WindowInfo> windows = WindowSystem.listWindows();
      WindowInfo window = findWindowByTitle(windows, MODEL_EXPLORER_NAME,
            WindowClass.MODEL_EXPLORER);
      if (window == null) {
         return false;
      }
      super.windowHandle = window;
      return true;
   }

   /**
    * Matches editor windows by the exact title first, then by the trimmed title plus ' *'. A title
    * with a leading space, ' m/name', is thus retried as 'm/name *'. On a match only windowHandle
    * is set.
    */
   private boolean findAndActivateWindow(List<WindowInfo> windows,
         String windowPath) {
      boolean success = false;
      WindowInfo editor = findWindowByTitle(windows, windowPath,
            WindowClass.EDITOR);
      if (editor == null) {
         // possible window would have ' *' suffix -> search for title + ' *'
         String modWindowPath = windowPath.trim() + " *";
         editor = findWindowByTitle(windows, modWindowPath,
               WindowClass.EDITOR);
      }
      if (editor == null) {
         return success;
      } else {
         super.windowHandle = editor;
         success = true;
      }
      return success;
   }
}
