package jaltalio;

import java.util.Set;

/**
 * Provides access to named properties.
 */
public interface PropertySource {
    public Set getPropertyNames();

    public Attribute getProperty(String name);
}
