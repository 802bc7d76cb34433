/*
 * Model formats whose extension is a dot plus the lower-cased constant name. fromFileName returns
 * the format whose extension ends a name, or null.
 */
package jaltalio;

public enum ModelFormat {
    MDL,
    SLX;
    
    public static ModelFormat fromFileName(final String name) {
        for (ModelFormat format : ModelFormat.values()) {
            if (name.endsWith(format.getExtension())) {
                return format;
            }
        }
        return null;
    }
    
    public String getLowerName() {
        return name().toLowerCase();
    }

    public String getExtension() {
        return "." + getLowerName();
    }
}
