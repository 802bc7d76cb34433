/*
 * Builds the file-selection form of a merge window, with one labelled row per model file holding a
 * path field, a toolbar and a message line under the field. Left and right rows are always added.
 * A base row is added only for three-way merges, and an output row only when the window has an
 * output file. Each selector is stored under its MergeSide2 role so that setValue,
 * setEditableValue and setDisplayValue can reach it later through getEditor. addRow lays out each
 * file as two grid rows inside fieldsPanel, which the constructor pins to the top of the panel.
 */
package jaltalio;

import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ContributionPanel extends JPanel {

  static final Logger logger = Logger.getLogger(ContributionPanel.class);

  /**
   * Selectors keyed by MergeSide2. In a two-way merge the Left selector is stored under Base as
   * well, so two roles can map to one shared selector.
   */
  private final Hashtable editorsByRole = new Hashtable();
  private final JPanel fieldsPanel;

  public ContributionPanel(MergeWindow window, OperationSettings settings) {
    // Whether the window writes an output file. It chooses the left selector's checker, decides
    // whether the output row is added, and is passed to every selector.
    boolean isSave = window.hasOutputFile();

    FrameModelOpener modelSelectionChecker = new FrameModelOpener(window);

    this.setLayout(new GridBagLayout());

    fieldsPanel = new JPanel(new GridBagLayout());
    fieldsPanel
        .setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // One line for source title, text box and browse button.
    // They all line up arranged by the row heights.

    MergeFileSet files = window.getFileSet();
    
    ModelFileSelector left;
    // A selector that can show a message is used only when the file set has a non-empty label for
    // this side; setEditableValue acts on these selectors alone.
    if (files.getLeftLabel().isEmpty())
      left = new ModelFileSelector(MergeSide2.Left, modelSelectionChecker, isSave);
    else
      left = new ModelFileSelectorWithMessage(MergeSide2.Left,
        modelSelectionChecker, isSave);

    // When saving, left gets the same checker as right and base, and the output row takes
    // noSubsystemChecker. Otherwise left takes noSubsystemChecker.
    left.setSelection(isSave ? SubsystemValidators.noWriteCheckChecker
        : SubsystemValidators.noSubsystemChecker);
    addRow(fieldsPanel, left,
        LocalizedMessages.getMessage(MessageKey.lbl_model_target),
        LocalizedMessages.getMessage(MessageKey.tooltip_textfield_left_desc),
        files.getLeftTitle());
    editorsByRole.put(MergeSide2.Left, left);

    // For a two-way merge, the left file is also the base
    if (settings.isTwoWay()) {
      // Registering left under Base too lets getEditor(MergeSide2.Base) return a selector even
      // though no base row exists.
      editorsByRole.put(MergeSide2.Base, left);
    }

    
    ModelFileSelector right;
    if (files.getRightLabel().isEmpty())
      right = new ModelFileSelector(MergeSide2.Right, modelSelectionChecker, isSave);
    else
      right = new ModelFileSelectorWithMessage(MergeSide2.Right,
        modelSelectionChecker, isSave);
    
    right.setSelection(SubsystemValidators.noWriteCheckChecker);
    addRow(fieldsPanel, right,
        LocalizedMessages.getMessage(MessageKey.lbl_model_contrib),
        LocalizedMessages.getMessage(MessageKey.tooltip_textfield_right_desc),
        files.getRightTitle());
    editorsByRole.put(MergeSide2.Right, right);

    // A three-way merge adds a separate base row, and its selector replaces any earlier Base entry
    // in the map.
    if (settings.isThreeWay()) {

      ModelFileSelector base;
      if (files.getBaseLabel().isEmpty())
        base = new ModelFileSelector(MergeSide2.Base, modelSelectionChecker, isSave);
      else
        base = new ModelFileSelectorWithMessage(MergeSide2.Base,
          modelSelectionChecker, isSave);

          base.setSelection(SubsystemValidators.noWriteCheckChecker);
      addRow(fieldsPanel, base,
          LocalizedMessages.getMessage(MessageKey.lbl_model_base),
          LocalizedMessages.getMessage(MessageKey.tooltip_textfield_base_desc),
          files.getBaseTitle());
      editorsByRole.put(MergeSide2.Base, base);
    }

    if (isSave) {
      ModelFileSelector output = new ModelFileSelector(MergeSide2.Output,
          modelSelectionChecker, isSave);
      output.setSelection(SubsystemValidators.noSubsystemChecker);
      addRow(
          fieldsPanel,
          output,
          LocalizedMessages.getMessage(MessageKey.lbl_model_output),
          LocalizedMessages.getMessage(MessageKey.tooltip_textfield_output_desc),
          files.getOutputTitle());
      editorsByRole.put(MergeSide2.Output, output);
    }

    // The fields panel spans the full width at the top left. The glue below it takes all extra
    // height, so the rows stay packed at the top.
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.anchor = GridBagConstraints.NORTHWEST;
    gbc1.fill = GridBagConstraints.HORIZONTAL;
    gbc1.gridwidth = GridBagConstraints.REMAINDER;
    gbc1.weightx = 1.0;
    this.add(fieldsPanel, gbc1);

    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridwidth = GridBagConstraints.REMAINDER;
    gbc2.weighty = 1.0;
    this.add(Box.createVerticalGlue(), gbc2);
  }

  /**
   * Sets the path of the selector for a role. A role with no selector, such as Output when the
   * window has no output file, makes getEditor return null and this call throw
   * NullPointerException.
   */
  public void setValue(MergeSide2 option, String value) {
    ModelFileSelector part = getEditor(option);
    part.setPath(value);
  }

  /**
   * Only message-capable selectors take the value, as their message. For a plain selector, or for
   * an unregistered role (where instanceof is false on null), the call does nothing.
   */
  public void setEditableValue(MergeSide2 option, String value) {
    ModelFileSelector field = getEditor(option);
    if (field instanceof ModelFileSelectorWithMessage) {
      ModelFileSelectorWithMessage part = (ModelFileSelectorWithMessage) field;
      part.setMessage(value);
    }
  }

  /**
   * Passes the value to the selector as its temporary file path. Like setValue, this needs a
   * registered role.
   */
  public void setDisplayValue(MergeSide2 option, String value) {
    ModelFileSelector part = getEditor(option);
    part.setTempFilePath(value);
  }

  ModelFileSelector getEditor(MergeSide2 option) {
    return (ModelFileSelector) editorsByRole.get(option);
  }

  void addRow(JPanel panel, AbstractFileSelector component, String labelText,
      String tooltip, String moreText) {
    // Total width budget in pixels for the title label parts when extra text is shown.
    int desiredWidth = 200;

    JPanel p = new JPanel();
    FlowLayout layout = new FlowLayout();
    layout.setHgap(0);
    p.setLayout(layout);
    // With no extra text, the row label is just the plain title carrying the tooltip.
    if (moreText == null || moreText.length() == 0) {
      // Keep it simple
      JLabel title = new JLabel(labelText);
      title.setToolTipText(tooltip);
      p.add(title);
    } else {
      // Drops the label's last character, which label3's "):" then replaces. For example, "Base:"
      // with extra text "a.slx" shows as "Base (" + "a.slx" + "):". An empty label makes substring
      // throw here.
      labelText = labelText.substring(0, labelText.length() - 1);
      JLabel label1 = new JLabel(labelText + " (");
      label1.setToolTipText(tooltip);
      // Fixing label1 and label3 at their minimum size makes their widths known for the
      // calculation below.
      label1.setPreferredSize(new Dimension(label1.getMinimumSize()));
      p.add(label1);
      // This text can be long, so shorten if necessary.
      JLabel label2 = new JLabel(moreText);
      JLabel label3 = new JLabel("):");
      label3.setPreferredSize(new Dimension(label3.getMinimumSize()));
      // The extra text gets what is left of the 200-pixel budget, but never more than it needs.
      // With label1 at 60 pixels and label3 at 12, the text may use up to 128: a 300-pixel title
      // is narrowed to 128, while a 90-pixel one keeps 90.
      int w2 = Math.min(desiredWidth
          - (label1.getPreferredSize().width + label3.getPreferredSize().width),
          label2.getPreferredSize().width);
      label2.setPreferredSize(new Dimension(w2,
          label2.getPreferredSize().height));
      // The full text stays readable as a tooltip when the label is narrowed.
      label2.setToolTipText(moreText);
      p.add(label2);
      p.add(label3);
    }

    // First grid row: the title, then the path field stretched to take spare width, then the
    // toolbar, which ends the row.
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.anchor = GridBagConstraints.WEST;
    panel.add(p, gbc1);

    TextFieldPanel field = component.getPathField();
    field.setToolTipText(tooltip);
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.weightx = 1.0;
    panel.add(field, gbc2);

    GridBagConstraints gbc3 = new GridBagConstraints();
    gbc3.anchor = GridBagConstraints.WEST;
    gbc3.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(component.getToolBar(), gbc3);

    // Second grid row: glue under the title column, the message label stretched under the path
    // field, and glue ending the row, so that each message lines up with its field.
    GridBagConstraints gbc4 = new GridBagConstraints();
    gbc4.anchor = GridBagConstraints.WEST;
    panel.add(Box.createGlue(), gbc4);

    GridBagConstraints gbc5 = new GridBagConstraints();
    gbc5.fill = GridBagConstraints.HORIZONTAL;
    gbc5.anchor = GridBagConstraints.WEST;
    gbc5.weightx = 1.0;
    panel.add(component.getMessageLabel(), gbc5);

    GridBagConstraints gbc6 = new GridBagConstraints();
    gbc6.anchor = GridBagConstraints.WEST;
    gbc6.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(Box.createGlue(), gbc6);
  }

}
