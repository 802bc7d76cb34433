/*
 * Installation parser that keeps only entries whose architecture attribute names the architecture
 * detected on the running machine. For every other entry it returns null instead of delegating.
 */
package jaltalio;

import java.io.File;

import org.w3c.dom.Element;

public class PlatformReleaseParser extends MatlabInstallations {

    public PlatformReleaseParser(File file) {
        super(file);
    }

    @Override
    protected ToolInstallation parseInstallation(Element element) {
        if (com.garravik.module.platform.Architecture.fromName(element.getAttribute("architecture"))
                != com.garravik.module.platform.Architecture.detect()) {
            return null;
        }
        return super.parseInstallation(element);
    }
}
