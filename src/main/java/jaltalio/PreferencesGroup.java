/*
 * Base for a titled preferences panel whose subclasses put controls in the inner content panel and
 * implement load, save and resetToDefaults. initialize calls load and only then enables
 * fireChanged, so listener calls made while load fills the controls are dropped. Subclasses call
 * register from registerBindings to map property keys to a control and a ValueSetter. setValue and
 * setValues use that mapping to push imported values into controls.
 */
package jaltalio;

import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel for holding a set of related settings.
 */
@SuppressWarnings("serial")
public abstract class PreferencesGroup extends JPanel {

  static final Logger logger = Logger.getLogger(PreferencesGroup.class);

  private final JPanel contentPanel;

  private final List listeners = new ArrayList();

  /**
   * False until initialize has loaded the group; while false, fireChanged notifies nobody.
   */
  private boolean changed = false;

  /** Maps control names to actual controls. */
  private Map values;

  /**
   * Static, so every group shares the key-to-setter map, while each group keeps its own
   * key-to-control map; a key registered in two groups keeps the setter registered last.
   */
  protected static Map setters;

  public static ValueSetter textConverter = new TextFieldSetter();

  public static ValueSetter booleanConverter = new ToggleButtonSetter();

  public static ValueSetter enumConverter = new ColorSetter();

  protected PreferencesGroup(String name) {
    setBorder(new TitledBorder(name));
    setLayout(new GridLayout(1, 1));
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    add(contentPanel);
  }

  public double getWeight() {
    return 0.0;
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }

  public final void initialize() {
    load();
    changed = true;
  }

  public abstract void load();

  public abstract void resetToDefaults();

  public abstract void save();

  public boolean isAvailable() {
    return true;
  }

  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  public void fireChanged() {
    if (changed) {
      ChangeEvent ev = new ChangeEvent(this);
      for (Iterator iter = listeners.iterator(); iter.hasNext();) {
        ChangeListener listener = (ChangeListener) iter.next();
        listener.stateChanged(ev);
      }
    }
  }

  protected void register(String propertyKey, Object control, ValueSetter setter) {
    if (values == null) {
      values = new HashMap();
    }
    if (setters == null) {
      setters = new HashMap();
    }
    values.put(propertyKey, control);
    // Registering a key again replaces its control and setter, which lets a group bind again after
    // rebuilding a control.
    setters.put(propertyKey, setter);
  }

  /**
   * Sets the value of a previously registered control.
   *
   * @param propertyKey the name of the control, as returned by getKey
   * @param value the new value
   * @return true if the value was set successfully
   */
  public boolean setValue(String propertyKey, Object value) {
    if (values == null || setters == null) {
      return false;
    }

    try {
      ValueSetter setter = (ValueSetter) setters.get(propertyKey);
      Object component = values.get(propertyKey);
      // Returns true whenever a setter and a control exist, even if the setter then ignores an
      // invalid value.
      if (setter != null && component != null) {
        setter.set(propertyKey, component, value);
        return true;
      }
    } catch (Exception e) {
      logger.error("Unable to set '" + propertyKey + "' to " + value);
      return false;
    }
    return false;
  }

  /**
   * Sets a collection of settings values.
   *
   * @param settings a map of propertyKeys to property values
   */
  public void setValues(Map settings) {
    if (values == null || setters == null) {
      return;
    }

    Set written = new HashSet();
    for (Iterator iter = settings.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      if (setValue((String) entry.getKey(), entry.getValue())) {
        written.add(entry.getKey());
      }
    }
    // Keys that were set are removed after the loop rather than during it, so the map is not
    // modified mid-iteration; e.g. {a, b} with only a registered leaves {b} for another group.
    for (Iterator it = written.iterator(); it.hasNext();) {
      settings.remove(it.next());
    }
  }

  protected abstract void registerBindings();

}
