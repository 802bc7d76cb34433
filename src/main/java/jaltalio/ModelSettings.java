package jaltalio;

import java.util.regex.Pattern;

public class ModelSettings {

    /**
     * The regexpr used to determine if a string is a valid MATLAB variable name.
     */
    static final Pattern VALID_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");

    /**
     * The regexpr used to 'clean up' an invalid variable name.
     */
    static final Pattern INVALID_CHARS = Pattern.compile("[^a-zA-Z0-9]+");

    /**
     * The regexpr used to detect that the variable name starts with a letter.
     */
    static final Pattern STARTS_WITH_LETTER = Pattern.compile("[a-zA-Z].*");

    /**
     * The regexpr used to replace whitespace in the variable name.
     */
    static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * Names longer than this are not valid and get cut to this length.
     */
    private int maxLength = 63;
    private String prefix = "m";

    /**
     * A name is valid if it starts with a letter, holds only letters, digits and underscores, and
     * is not too long.
     */
    public boolean isValidName(String varName) {
        if (varName == null) {
            throw new IllegalArgumentException("varName parameter cannot be null");
        }
        return (varName.length() <= maxLength) && VALID_NAME.matcher(varName).matches();
    }

    public String makeValidName(String proposedName) {
        if (proposedName == null) {
            throw new IllegalArgumentException("varName parameter cannot be null");
        }
        // Each run of characters that are not letters or digits becomes one space, and the ends
        // are trimmed, so "a-b!" becomes "a b".
        proposedName = INVALID_CHARS.matcher(proposedName).replaceAll(" ").trim();
        // Inner spaces become underscores, so "a b" becomes "a_b".
        String validName = WHITESPACE.matcher(proposedName).replaceAll("_");
        if (! STARTS_WITH_LETTER.matcher(validName).matches()) {
            // The prefix makes the name start with a letter, so "1x" becomes "m1x".
            validName = prefix + validName;
        }
        if (validName.length() > maxLength) {
            // Truncation comes after adding the prefix, so the result is never longer than the
            // limit.
            validName = validName.substring(0, maxLength);
        }
        if (validName.isEmpty()) {
            // This applies only when the name is empty.
            validName = prefix;
        }
        return validName;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        // The prefix must itself be a valid name so that prefixed names still start with a letter.
        if (! isValidName(prefix)) {
            throw new IllegalArgumentException("prepender is not a valid MATLAB variable name");
        }
        this.prefix = prefix;
    }

}
