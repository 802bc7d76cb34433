/*
 * Pairs each model file kind with its extension text without a dot, which SystemFile compares
 * against.
 */
package jaltalio;

enum ModelFileType {
    MDL("mdl"),
    SLX("slx");
    
    private final String extension;
    
    private ModelFileType(String extension) {
        this.extension = extension;
    }
    
    public String getExtension() {
        return extension;
    }
}
