/*
 * Models a DialogParameters section. All parsed children are logged as unexpected and kept as
 * fixed children, and its label, kind and section name are the fixed text DialogParameters.
 */
package jaltalio;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Section:
 *    Name DialogParameters
 */
public class DialogParametersNode extends ConfigEntry implements BlockGroup {
    private static final Logger logger = Logger.getLogger(DialogParametersNode.class);

    public DialogParametersNode(ParsedElement elem) {
        super(elem);
        addChildren(elem.children, logger);
    }

    /**
     * Children are accepted only through the constructor; any later call throws.
     */
    public void addChild(ConfigElement child) {
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        return isFixed();
    }

    public Collection getChildren() {
        return getOwnChildren();
    }

    public Collection getAllChildren() {
        return getOwnChildren();
    }

    /**
     * The parameters of one linked block; it holds no further blocks.
     */
    @Override
    public Collection getBlocks() {
        // Returns the shared immutable empty list, so a caller cannot add blocks to it.
        return Collections.EMPTY_LIST;
    }

    public String getLabel() {
        return "DialogParameters";
    }

    public String getKindName() {
        return "DialogParameters";
    }

    public String getSectionName() {
        return "DialogParameters";
    }
}
