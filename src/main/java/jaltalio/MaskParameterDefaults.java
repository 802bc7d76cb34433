/*
 * Holds the MaskParameterDefaults section. The parsed children are loaded once by addChildren
 * during construction, and every later addChild call throws UnsupportedOperationException, which
 * keeps the section fixed.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class MaskParameterDefaults extends BlockBase {
    private static final Logger logger = Logger.getLogger(MaskParameterDefaults.class);

    public MaskParameterDefaults(ParsedElement pe) {
        super(pe);
        addChildren(pe.children, logger);
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "MaskParameterDefaults";
    }

    @Override
    public String getKindName() {
        return "MaskParameterDefaults";
    }

    @Override
    public String getSectionName() {
        return "MaskParameterDefaults";
    }
}
