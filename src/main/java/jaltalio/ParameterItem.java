package jaltalio;

/**
 * A logical element which can appear in the Model Workspace or Base Workspace parameters list directly.
 */
public interface ParameterItem extends ConfigSetRefInterface {

}
