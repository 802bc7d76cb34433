/*
 * Holds the BlockDefaults section. Its parsed children are taken in once by addChildren in the
 * constructor, and any later addChild call throws UnsupportedOperationException, so the content is
 * fixed after construction.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class BlockDefaults extends BlockBase {
    private static final Logger logger = Logger.getLogger(BlockDefaults.class);

    public BlockDefaults(ParsedElement pe) {
        super(pe);
        addChildren(pe.children, logger);
    }

    @Override
    public void addChild(ConfigElement ce) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        return "BlockDefaults";
    }

    @Override
    public String getKindName() {
        return "BlockDefaults";
    }

    @Override
    public String getSectionName() {
        return "BlockDefaults";
    }
}
