package jaltalio;

import java.io.File;

/**
 * A change of the contributor that cannot be merged on its own, because the element it belongs
 * to is missing in the target; it is merged with that element.
 */
public abstract class BlockedMergeAction extends UnsupportedMergeAction {

    /**
     * The element missing in the target that this change is merged together with. It is set once.
     */
    private final Element2 element;

    public BlockedMergeAction(MergeNode2 c, File targetModel, File contributorModel, ActionKind type, Element2 element) {
        super(c, targetModel, contributorModel, type);
        this.element = element;
    }
}
