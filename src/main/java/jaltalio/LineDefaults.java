/*
 * Holds the LineDefaults section. The constructor loads its parsed children once through
 * addChildren, and later addChild calls throw UnsupportedOperationException, so the section cannot
 * grow after construction.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class LineDefaults extends BlockBase {
    private static final Logger logger = Logger.getLogger(LineDefaults.class);

    public LineDefaults(ParsedElement pe) {
        super(pe);
        addChildren(pe.children, logger);
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "LineDefaults";
    }

    @Override
    public String getKindName() {
        return "LineDefaults";
    }

    @Override
    public String getSectionName() {
        return "LineDefaults";
    }
}
