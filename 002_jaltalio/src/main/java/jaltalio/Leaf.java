package jaltalio;

/**
 * Parse result wrapping a single token.
 */
class Leaf implements Node2
{
    final Token token;

    public Leaf(Token token) {
        this.token = token;
    }

}
