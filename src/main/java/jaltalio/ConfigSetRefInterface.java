package jaltalio;

/**
 * Marker interface for configuration elements such as Simulink.SigProp.
 */
public interface ConfigSetRefInterface extends ConfigElement {
}
