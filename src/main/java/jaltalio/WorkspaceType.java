/*
 * Names the two kinds of workspace: the base workspace and the model workspace.
 */
package jaltalio;

public enum WorkspaceType {
   BASE_WORKSPACE, MODEL_WORKSPACE 
}
