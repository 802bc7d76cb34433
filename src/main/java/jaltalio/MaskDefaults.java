/*
 * Holds the MaskDefaults section. Its children are added only once, by addChildren in the
 * constructor, and any addChild call afterwards throws UnsupportedOperationException.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class MaskDefaults extends BlockBase {
    private static final Logger logger = Logger.getLogger(MaskDefaults.class);

    public MaskDefaults(ParsedElement pe) {
        super(pe);
        this.addChildren(pe.children, logger);
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "MaskDefaults";
    }

    @Override
    public String getKindName() {
        return "MaskDefaults";
    }

    @Override
    public String getSectionName() {
        return "MaskDefaults";
    }
}
