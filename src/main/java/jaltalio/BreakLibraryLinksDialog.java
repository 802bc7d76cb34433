/*
 * Builds a dialog that stacks one script configuration panel per merge side, left and right always
 * and base only when needsBase is true. Each panel is 198 pixels high and as wide as the layout
 * allows, and collectSettings runs once all panels exist.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;

public class BreakLibraryLinksDialog extends ScriptConfigDialog {

  public BreakLibraryLinksDialog(StartMergeDialog parent, boolean needsBase) {
    super(parent, LocalizedMessages.getMessage(MessageKey.dlg_title_break_library_links),
        needsBase);
    
    leftEditor = new ModelScriptPanel(this, MergeSide2.Left, parent.getFilePath(MergeSide2.Left));
    leftEditor.setPreferredSize(new Dimension(Short.MAX_VALUE, 198));
    contentPanel.add(leftEditor);

    rightEditor = new ModelScriptPanel(this, MergeSide2.Right, parent.getFilePath(MergeSide2.Right));
    rightEditor.setPreferredSize(new Dimension(Short.MAX_VALUE, 198));
    contentPanel.add(rightEditor);

    if (needsBase) {
      baseEditor = new ModelScriptPanel(this, MergeSide2.Base, parent.getFilePath(MergeSide2.Base));
      baseEditor.setPreferredSize(new Dimension(Short.MAX_VALUE, 198));
      contentPanel.add(baseEditor);
    } else {
      // Without a base side this field is null, so any code reading baseEditor must allow for
      // that.
      baseEditor = null;
    }

    collectSettings();
  }
}
