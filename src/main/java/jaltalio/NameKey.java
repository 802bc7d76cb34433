package jaltalio;

/**
 * The Name attribute that a merge gives to a renamed block, and to the line that carries the
 * block's name.
 */
public class NameKey {

    private static final String NAME = "Name";

    private NameKey() {
    }

    public static Attribute forBlock(String blockName) {
        // Block and line keys are built the same way, so the two are not told apart by the
        // attribute itself.
        return new AttributeImpl(NAME, StringLiteral.fromPlainText(blockName), Sentinels.UNSET_INDEX);
    }

    public static Attribute forLine(String lineName) {
        return new AttributeImpl(NAME, StringLiteral.fromPlainText(lineName), Sentinels.UNSET_INDEX);
    }
}
