/*
 * Checks and repairs model file names by splitting off a .mdl or .slx extension and passing the
 * rest to a private ModelSettings, which judges or rewrites the system name. Both file-name
 * methods reject a null name with IllegalArgumentException.
 */
package jaltalio;

import java.util.regex.Pattern;

public class ModelFileNames {
    private static final Pattern MODEL_EXTENSION_PATTERN = Pattern.compile(Pattern.quote(ModelFormat.MDL.getExtension()) + "|" + Pattern.quote(ModelFormat.SLX.getExtension()));
    
    private final ModelSettings settings = new ModelSettings();
    
    public ModelFileNames() {
        this(new ModelSettings());
    }
    
    public ModelFileNames(ModelSettings settings) {
        // Only the length limit and the prefix are copied, and the limit is five less than the
        // given one, so 40 becomes 35.
        this.settings.setMaxLength(settings.getMaxLength() - 5);
        this.settings.setPrefix(settings.getPrefix());
    }
    
    public boolean isValidName(String sysName) {
        return settings.isValidName(sysName);
    }
    
    public String makeValidName(String sysName) {
        return settings.makeValidName(sysName);
    }
    

    public boolean isValidFileName(String name, ModelFormat format) {
        if (name == null) {
            throw new IllegalArgumentException("fileName cannot be null");
        }
        if (format == null) {
            // With no format given, the name's own suffix picks one: plant.slx is checked as SLX
            // with base name plant.
            format = ModelFormat.fromFileName(name);
            if (format == null) {
                // extension invalid if format not given and cannot be determined
                return false;
            }
        }
        final String ext = format.getExtension();
        if (!name.endsWith(ext))
            return false;
        return isValidName(name.substring(0, name.length() - ext.length()));
    }
    
    public String makeValidFileName(String name, ModelFormat format) {
        if (name == null) {
            throw new IllegalArgumentException("fileName cannot be null");
        }
        if (format == null) {
            // Without a format, the last .mdl or .slx is kept and the rest of the name is
            // repaired, and .mdl is appended if neither occurs. For example, a.slx.bak becomes
            // makeValidName(a.bak) followed by .slx.
            return replaceLastMatch(name, MODEL_EXTENSION_PATTERN, ModelFormat.MDL.getExtension());
        }
        
        final String ext = format.getExtension();
        return replaceLastMatch(name, Pattern.compile(Pattern.quote(ext)), ext);
    }
    
    private String replaceLastMatch(String name, Pattern pattern, String defaultExt) {
        final PatternSplit ext = PatternSplit.splitOnLastMatch(name, pattern);
        String sysname = makeValidName(ext.remainder);
        String extname = ext.match != null ? ext.match : defaultExt;
        return sysname + extname;
    }
}
