/*
 * Picks the icons and colors shown for merge nodes in the diff tree. A node's icon combines a
 * change icon, chosen by building a PNG file name from the right-side change type, conflict class
 * and blocked or filtered flags, with an execution-status icon. Nodes without an execution result
 * get the blank noneIcon, sized to the largest status icon so rows stay aligned. The color bar
 * comes from the merge status first, then from the combined diff state.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DiffIcons {

   private static final Icon okIcon = IconLoader.load("ma_ok.png");
   private static final Icon warnIcon = IconLoader.load("ma_warn.png");
   private static final Icon errorIcon = IconLoader.load("ma_err.png");
   
   /**
    * Blank placeholder used wherever there is nothing to show; its size sets the icon area and the
    * color bar height.
    */
   private static final Icon noneIcon = SpaceIcon.largestOf(okIcon, warnIcon, errorIcon);

   private static final Icon spacerIcon = new SpaceIcon(6, noneIcon.getIconHeight());

   
   public static Dimension getIconAreaSize() {
      // Two icon widths, room for the status and execution icons that getNodeIcon combines.
      return new Dimension(noneIcon.getIconWidth() * 2, noneIcon.getIconHeight());
   }
   

   public static Icon getNodeIcon(MergeNode2 node) {
      Icon statusIcon = getStatusIcon(node);
      // Null only when getDiffIcon's loaded image is null; nodes without execution results get
      // noneIcon instead.
      if (statusIcon == null) {
         return null;
      }

      Icon executionStatusIcon = getExecutionStatusIcon(node);
      
      return new CompositeIcon2(new Icon[]{statusIcon, executionStatusIcon});
   }

   
   public static Icon getDiffIcon(ChangeType modificationType, ConflictType conflictType, boolean isBlocked, boolean isFiltered) {
      if (modificationType == null || conflictType == null) {
         return noneIcon;
      }
      
      StringBuilder sb = new StringBuilder();
      
      sb.append("mc_");
      
      // Blocked or filtered replaces the change part of the name. Example: CHANGED with CONFLICT
      // gives "mc_chg_conflict.png"; filtered with INDIRECT_CONFLICT gives
      // "mc_filtered_indirect_conflict.png".
      if (isFiltered || isBlocked) {
         sb.append("filtered");
      } else {
         switch (modificationType) {
            case ADDED:   sb.append("add"); break;
            case DELETED: sb.append("del"); break;
            case CHANGED: sb.append("chg"); break;
         }
      }
      
      switch (conflictType) {
         case CONFLICT: sb.append("_conflict"); break;
         case INDIRECT_CONFLICT: sb.append("_indirect_conflict"); break;
         default: break;
      }
      
      sb.append(".png");
      
      ImageIcon icon = IconLoader.load(sb.toString());
      // A blocked icon is combined with the blocked overlay image through getBlockedIcon.
      if (icon != null && isBlocked) {
         return getBlockedIcon(icon);
      }
      
      return icon;
   }
   
   
   public static Icon getColorIcon(MergeNode2 node) {
      Color color = getNodeColor(node);
      if (color != null) {
         // Six pixels wide, the same as spacerIcon, so colored and uncolored rows line up.
         return new ColorIcon(6, noneIcon.getIconHeight(), color);
      } else {
         return spacerIcon;
      }
   }
   
   
   public static Color getNodeColor(MergeNode2 node) {
      ColorScheme colorSchema = ColorScheme.getInstance();
      MergeStatus status = node.getElement().getMergeStatus();
      // A merge status other than UNCHANGED wins: dark red when conflicted, else dark blue;
      // otherwise CHANGED and CONFLICT combined states get lavender and salmon, and anything else
      // gets null.
      if (status != null && !status.equals(MergeStatus.UNCHANGED)) {
         return node.isConflicted() ? colorSchema.darkRedColor.getColor() : colorSchema.darkBlueColor.getColor();
      } else {
         DiffState combinedStatus = node.getCombinedStatus();
         if (combinedStatus != null) {
            switch (combinedStatus) {
               case CHANGED : return colorSchema.lavenderColor.getColor();
               case CONFLICT: return colorSchema.salmonColor.getColor();
            }
         }
      }
      return null;
   }
   
   
   public static CompositeIcon getBlockedIcon(ImageIcon icon) {
      return new CompositeIcon(Arrays.asList(new Icon[]{icon, IconLoader.load("blocked_overlay.png")}));
   }

   
   public static Icon getExecutionIcon(ExecutionStatus status) {
      if (status == null) {
         return noneIcon;
      }
   
      switch (status) {
         case EXECUTED_OK: return okIcon;
         case EXECUTED_WITH_ERROR: return errorIcon;
         case EXECUTED_WITH_WARN: return warnIcon;
         // Any other status, like null, shows the blank icon.
         default: return noneIcon;
      }
   }


   private static Icon getStatusIcon(MergeNode2 node) {
      ExecutionResult executionResult = getExecutionResult(node);
      
      if (executionResult != null) {
         ChangeType modificationType = getChangeType(node);
         ConflictType conflictType = MergeUtils.classifyConflict(node);
         boolean hasUnresolvedDependency = MergeUtils.hasUnresolvedDependency(node);
         boolean hasUnchangedSource = MergeUtils.hasUnchangedSource(node);

         // The unresolved-dependency flag is passed as isBlocked and the unchanged-source flag as
         // isFiltered.
         return DiffIcons.getDiffIcon(modificationType, conflictType, hasUnresolvedDependency, hasUnchangedSource);
         
      } else {
         return noneIcon;
      }
   }
   

   private static Icon getExecutionStatusIcon(MergeNode2 node) {
      ExecutionResult executionResult = getExecutionResult(node);
      
      if (executionResult != null) {
         ExecutionStatus status = executionResult.getStatus();
         return getExecutionIcon(status);
      }
      
      return noneIcon;
   }

   
   public static ChangeType getChangeType(MergeNode2 mergeNode) {
      return mergeNode.getElement().getRightChange();
   }

   
   public static ExecutionResult getExecutionResult(MergeNode2 mergeNode) {
      MergeAction2 ma = mergeNode.getResult();      
      if (ma != null) {
         return ma.getMergeNode();
      }
      
      return null;
   }
}
