package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks names the way MATLAB accepts variable and function names: a letter, then letters,
 * digits or underscores, at most 63 characters, and not a keyword.
 */
public class MatlabNameValidator {
    /**
     * Names of up to 63 characters pass. A 64-character name fails.
     */
    private static final int NAME_LENGTH_MAX = 63;
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static final Set KEYWORDS = new HashSet(Arrays.asList(new String[] { "break", "case",
            "catch", "classdef", "continue", "else", "elseif", "end", "for", "function", "global",
            "if", "otherwise", "parfor", "persistent", "return", "spmd", "switch", "try", "while" }));

    /**
     * For example, "x_1" passes, while "_x", "1x", "end" and "a-b" fail. The pattern is
     * ASCII-only, so accented letters fail. The case-sensitive keyword check lets "End" pass.
     */
    public boolean isValid(String name) {
        return name != null && name.length() <= NAME_LENGTH_MAX && IDENTIFIER.matcher(name).matches()
                && !KEYWORDS.contains(name);
    }
}
