/*
 * Adds to ConfigSetRefInterface a single apply step that receives a map from old to new values.
 */
package jaltalio;

import java.util.Map;

public interface MapApplier extends ConfigSetRefInterface {
    public void apply(Map oldToNew);
}
