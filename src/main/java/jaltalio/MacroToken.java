package jaltalio;

/**
 * One token of the macro tokenizer: its kind, its text and where it stands in the source.
 */
class MacroToken {

    final MacroTokenType type;
    final String text;
    /**
     * Offsets into the source, with end exclusive, so text has length end - start.
     */
    private final int start;
    private final int end;

    MacroToken(MacroTokenType type, String text, int start, int end) {
        this.type = type;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
