/*
 * Holds the SystemDefaults section. addChildren takes in its parsed children once during
 * construction, and any later addChild call throws UnsupportedOperationException, so no child can
 * be added afterwards.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class SystemDefaults extends BlockBase {
    private static final Logger logger = Logger.getLogger(SystemDefaults.class);

    public SystemDefaults(ParsedElement pe) {
        super(pe);
        addChildren(pe.children, logger);
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "SystemDefaults";
    }

    @Override
    public String getKindName() {
        return "SystemDefaults";
    }

    @Override
    public String getSectionName() {
        return "SystemDefaults";
    }
}
