/*
 * Tags section of the auditing preferences: a table of audit tags and five buttons whose actions
 * come from a shared TagActions holder. load fills the table from the tag store, and save writes
 * the table's tags back and reloads. isAvailable checks the rows before a save goes ahead. One
 * listener turns table model edits into this section's change event; another enables the remove
 * and export buttons only while rows are selected.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AuditingTagsPanel extends PreferencesGroup {

  final SelectableTable tagTable;
  private final JButton revealButton;
  final JButton removeButton;
  private final JButton addButton;
  final JButton exportButton;
  private final JButton importButton;
  private final TagActions actions;
  /**
   * One chooser is shared by every instance and accepts only single files that match the localized
   * XML filter, so the directory it last showed carries over between uses.
   */
  static final JFileChooser fileChooser;
  
  static {
    fileChooser = new JFileChooser();
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.addChoosableFileFilter(
      new FileNameExtensionFilter( LocalizedMessages.getMessage(MessageKey.auditing_tags_file_filter_name)
                                 , "xml"
                                 )
    );
  }

  public AuditingTagsPanel() {
    super(LocalizedMessages.getMessage(MessageKey.auditing_tags_pref_group_name));
    tagTable = new SelectableTable();
    // notify change listeners when the table model changes
    tagTable.getModel().addTableModelListener(new TagTableListener(this));
    // The actions are built before the buttons, because each button takes its label and handler
    // from one of them.
    actions = new TagActions(this);
    revealButton = new JButton(actions.locateAction);
    removeButton = new JButton(actions.removeAction);
    addButton = new JButton(actions.addAction);
    exportButton = new JButton(actions.exportAction);
    importButton = new JButton(actions.importAction);
    // These start disabled because nothing is selected yet; TagSelectionListener2 enables them
    // once a row is selected.
    removeButton.setEnabled(false);
    exportButton.setEnabled(false);
    tagTable.getSelectionModel()
            .addListSelectionListener(new TagSelectionListener2(this));
    JPanel contentPanel = this.getContentPanel();
    contentPanel.setLayout(new GridBagLayout());
    JScrollPane tableScroll = new JScrollPane(tagTable);
    // A small preferred size lets the grid weights, rather than the table's contents, decide how
    // much room the table gets.
    tableScroll.setPreferredSize(new Dimension(50, 100));
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      // REMAINDER ends the first grid row here, so the buttons below start on a second row.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      contentPanel.add(tableScroll, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(revealButton, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(removeButton, c);
    }
    {
      // Glue with horizontal weight takes all spare width, which pushes import, add and export to
      // the right end while reveal and remove stay on the left.
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      contentPanel.add(Box.createHorizontalGlue(), c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_END;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(importButton, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_END;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(addButton, c);
    }
    {
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_END;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(exportButton, c);
    }
  }

  @Override
  public void load() {
    tagTable.setSelection(TagStore.getInstance().getTags());
  }

  @Override
  public void resetToDefaults() {
  }

  @Override
  public void save() {
    // Replaces the stored tags with the table's contents, then reloads so the table shows what the
    // store now holds.
    TagStore.getInstance().replaceTags(tagTable.getSelection());
    load();
  }

  @Override
  protected void registerBindings() {
    // none
  }

  @Override
  public double getWeight() {
    // A nonzero weight makes PreferencePanel give this section a share of spare height and stretch
    // it both ways.
    return 1;
  }

  @Override
  public boolean isAvailable() {
      // Fails on the first tag whose name is null or blank, otherwise collects normalized names; a
      // set smaller than the list means duplicates. Each failure shows an error dialog over the
      // table before returning false.
      List tags = tagTable.getSelection();
      Set names = new HashSet();
      for (AuditTag tag : (List<AuditTag>) tags) {
          String name = tag.getName();
          if (name == null || name.trim().isEmpty()) {
              JOptionPane.showMessageDialog( tagTable
                                           , LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_name_empty)
                                           , LocalizedMessages.getMessage(MessageKey.auditing_preferences_title)
                                           , JOptionPane.ERROR_MESSAGE
                                           );
              return false;
          } else {
              names.add( TagStore.normalizeKey(name) );
          }
      }
      // Example: three tags whose names normalize to two distinct keys give a set of 2, which is
      // less than 3, so the uniqueness error is shown.
      if (names.size() < tags.size()) {
          JOptionPane.showMessageDialog( tagTable
                                       , LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_name_unique)
                                       , LocalizedMessages.getMessage(MessageKey.auditing_preferences_title)
                                       , JOptionPane.ERROR_MESSAGE
                                       );
          return false;
      } else {
          return true;
      }
  }
  
  public void setTags(Collection tags) {
      // Uses addSelection, unlike load, which calls setSelection.
      tagTable.addSelection(tags);
  }
}
