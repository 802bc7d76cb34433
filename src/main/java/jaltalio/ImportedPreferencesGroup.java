/*
 * A hidden group that carries imported settings: setValues keeps a copy of the whole map, removing
 * no keys, and save passes that copy to SimDiffPreferences.applyValues. Loading, resetting and
 * bindings do nothing.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class ImportedPreferencesGroup extends PreferencesGroup {
 
  private Map importedValues;
  
  protected ImportedPreferencesGroup() {
    super("ImportedPreferencesGroup");  
    setVisible(false);
  }

  @Override
  public void load() {
    // do nothing
  }

  @Override
  public void resetToDefaults() {
    // do nothing
  }

  @Override
  public void save() {
    SimDiffPreferences prefs = SimDiffPreferences.getInstance();
    prefs.applyValues(importedValues);
  }

  @Override
  protected void registerBindings() {
    // do nothing; never visible
  }
  
  @Override
  public void setValues(Map settings) {
    importedValues = new HashMap(settings); // make a copy
  }
}
