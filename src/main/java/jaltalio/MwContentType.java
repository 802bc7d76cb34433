/*
 * Lists the MIME content types of a model package's parts, each constant carrying its MIME string.
 */
package jaltalio;

enum MwContentType
{
    MWCoreProperties("application/vnd.mathworks.package.coreProperties+xml"),
    MWCorePropertiesExtension("application/vnd.mathworks.package.corePropertiesExtension+xml"),
    MDL("application/vnd.mathworks.simulink.mdl+xml"),
    Stateflow("application/vnd.mathworks.stateflow.machine+xml"),
    ConfigSet("application/vnd.mathworks.simulink.configSet+xml"),
    ConfigSetInfo("application/vnd.mathworks.simulink.configSetInfo+xml"),
    GraphicalInterface("application/vnd.mathworks.simulink.graphicalInterface+xml"),
    HarnessInfo("application/vnd.mathworks.simulink.harnessInfo+xml");
    
    private final String mimeType;
    
    MwContentType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    /**
     * Returns the MIME string rather than the constant name, so a constant prints as the content
     * type itself.
     */
    @Override
    public String toString()
    {
        return mimeType;
    }   
}
