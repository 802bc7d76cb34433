/*
 * Base for one preference page: a vertical stack of sections supplied by the subclass, followed by
 * an optional extra panel. Each section's change event is passed through PanelChangeListener to
 * this page's own listeners. The package-private bulk methods validate, save, reset or
 * reinitialize every section, in the order createSections returned them.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class PreferencePanel extends JPanel {

  private final List listeners = new ArrayList();
  protected final PreferencesGroup[] sections;
  protected String title;
  protected final JPanel extraPanel;
  protected Window owner;

  public PreferencePanel(Window owner, String title) {
    this.owner = owner;
    this.title = title;
    // Called from this constructor, before subclass field initializers run, so overrides must not
    // rely on fields that their own class initializes.
    sections = createSections();
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new GridBagLayout());
    extraPanel = new JPanel();
    extraPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    extraPanel.setLayout(new GridBagLayout());
    initExtraPanel();
    
    final PanelChangeListener cl = new PanelChangeListener(this);
    
    // Add the preferences groups  
    for (PreferencesGroup section : sections) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // A gridy of -1 is RELATIVE: with gridx fixed at 0, each component goes just below the one
        // added before it.
        c.gridy = -1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        double prefGroupWeight = section.getWeight();
        // A section with nonzero weight gets that share of spare height and fills both ways; a
        // zero weight keeps the section at its preferred height.
        if (prefGroupWeight != 0.00000) {
            c.weighty = prefGroupWeight;
            c.fill = GridBagConstraints.BOTH;
        }
        add(section, c);
    }

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = -1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    add(extraPanel, c);
    
    for (PreferencesGroup section : sections) {
      section.addChangeListener(cl);
    }
  }

  public String getTitle() {
      return title;
  }
  
  protected void initExtraPanel() {
    // optional
  }

  protected abstract PreferencesGroup[] createSections();

  boolean isAllValid() {
    // Stops at the first invalid section, so later sections are not checked.
    for (PreferencesGroup section : sections) {
      if (!section.isAvailable()) {
        return false;
      }
    }
    return true;
  }

  void saveAll() {
    for (PreferencesGroup section : sections) {
      section.save();
    }
  }

  void resetAll() {
    for (PreferencesGroup section : sections) {
      section.resetToDefaults();
    }
  }

  abstract void applySettings();

  void refreshAll() {
    for (PreferencesGroup section : sections) {
      section.initialize();
    }
  }
  
  public void addChangeListener(ChangeListener cl) {
    listeners.add(cl);
  }

  public void fireChanged() {
    // Creates one event per call and delivers it to listeners in the order they were added.
    ChangeEvent e = new ChangeEvent(this);
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      ChangeListener cl = (ChangeListener) i.next();
      cl.stateChanged(e);
    }
  }
}
