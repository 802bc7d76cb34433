/*
 * Turns one key/value token pair read inside an element into an attribute. It picks the value
 * class from the token's type, the attribute name and the name of the enclosing element (the last
 * entry of the context path). Word tokens that start like numbers go through NumberParser. Bracket
 * tokens become arrays, truth-table attributes or string literals. Array values go through
 * parseValues, which falls back to a plain value as soon as one element fails to parse. Every
 * value is passed through the static interner before it is wrapped with the name and line.
 */
package jaltalio;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import com.garravik.module.util.WeakInterner;

public final class AttributeParser {
    private static final Logger log = Logger.getLogger(AttributeParser.class);

    /**
     * Static, so one interner is shared by every AttributeParser instance and every parseAttribute
     * call.
     */
    private static final WeakInterner cache = new WeakInterner();

    /**
     * startIndex and endIndex are used only to place the error message for an unrecognised token
     * type; line is stored on the resulting attribute.
     */
    public Attribute parseAttribute(ElementContext context, Token2 key, Token2 value, int line, int startIndex, int endIndex) {
        String path[] = context.getPath();
        String name = key.getValue();

        // Replace the blkh value with a placeholder.
        if (name.equals("RTIBlockParameters") && value instanceof BracketToken) {
            String v = ((BracketToken)value).getText();
            // The substring check skips the regex on the common case where the marker is absent.
            if (v.indexOf("''blkh''") != -1) {
                // Only a digits-dot-digits number right after the marker is replaced, so
                // ''blkh'',12.5 becomes ''blkh'',[value omitted], while ''blkh'',12 without a
                // decimal point is left as it is.
                v = v.replaceAll("''blkh'',\\d++\\.\\d++", "''blkh'',[value omitted]");
                // The token is rebuilt so that the bracket branch below sees the replaced text.
                value = new BracketToken(v);
            }
        }

        AbstractValue attrValue;
        if (value instanceof ArrayValue) {
            // special case for arrays of numbers and arrays of labeled numbers
            attrValue = parseValues((ArrayValue)value, name);
        } else if (value instanceof BracketToken) {
            String text = value.getValue();
            // Null at the top level, which is why the comparisons below call equals on the
            // literal.
            String parentName = path.length == 0 ? null : path[path.length - 1];
            // getValue drops the outer delimiters, so this tests whether the content itself opens
            // with '['; the length check keeps charAt from throwing on empty content.
            if (text.length() != 0 && text.charAt(0) == '[' && (name.equals("Points") || name.equals("Labels"))) {
                ArrayValue array = parseArrayToken(text);
                attrValue = parseValues(array, name);
            } else if (("truthTable".equals(parentName)) && name.equals("predicateArray")) {
                attrValue = new TruthTableAttribute((BracketToken)value, TruthTableArrayKind.CONDITION);
            } else if (("truthTable".equals(parentName)) && name.equals("actionArray")) {
                attrValue = new TruthTableAttribute((BracketToken)value, TruthTableArrayKind.ACTION);
            } else {
                attrValue = new StringLiteral((BracketToken)value);
            }
        } else if (value instanceof WordToken) {
            String text = value.getValue();
            if (text.isEmpty()) {
                attrValue = new PlainValue(text);
            } else {
                char c = text.charAt(0);
                // Only text that starts with a minus sign, a digit or a dot is tried as a number;
                // a word such as -abc still reaches the catch and stays plain text.
                if (c == '-' || c >= '0' && c <= '9' || c == '.') {
                    try {
                        Number n = NumberParser.parseNumber(text);
                        attrValue = new NumericValue(n);
                    } catch (NumberFormatException ex) {
                        attrValue = new PlainValue(text);
                    }
                } else {
                    attrValue = new PlainValue(text);
                }
            }
        } else {
            // Any other Token2 kind is logged with its location and kept as its raw text, so
            // parsing continues.
            log.error(TokenReader.formatLocation(startIndex, endIndex, "Unknown attribute value token: '" + value.getText() + "'"));
            attrValue = new PlainValue(value.getText());
        }

        attrValue = (AbstractValue)cache.intern(attrValue);
        return new AttributeImpl(name, attrValue, line);
    }

    /**
     * The first character is always dropped, so s must be non-empty and open with the bracket.
     * Splitting on single spaces means "[1 2 3]" gives 1, 2, 3, "[]" gives one empty element, and
     * a double space gives an empty element that later fails number parsing.
     */
    public ArrayValue parseArrayToken(String s) {
        // strip the opening bracket and, if present, the closing one
        int dec = s.charAt(s.length() - 1) == ']' ? 1 : 0;
        String[] substrings = s.substring(1, s.length() - dec).split(" ");
        return new ArrayValue(substrings);
    }

    public AbstractValue parseValues(final ArrayValue array, final String name) {
        List<String> tokens = array.getElements();

        try {
            // special case for Points and Labels which contain labeled numbers
            if (name.equals("Points") || name.equals("Labels")) {
                // Elements come as "label," followed by "value" or "value;". The array is sized
                // for the element count and trimmed to the pairs actually read.
                ValuePair[] pairs = new ValuePair[tokens.size()];
                int index = 0;
                // The label is reset after every value, so a value with no preceding "n," token
                // gets label 0. For example, "3," "7;" "9" yields (3,7) and (0,9).
                int label = 0;
                for (String token : tokens) {
                    if (token.endsWith(",")) {
                        label = Integer.parseInt(token.substring(0, token.length() - 1));
                    } else {
                        if (token.endsWith(";")) {
                            token = token.substring(0, token.length() - 1);
                        }
                        // Integer.parseInt rejects decimals such as 1.5, which turns the whole
                        // array into a plain value.
                        int a = Integer.parseInt(token);
                        pairs[index++] = new ValuePair(label, a);
                        label = 0;
                    }
                }
                // Label tokens leave unused slots at the end of the array, which are cut off here.
                return new PairArrayValue(Arrays.copyOf(pairs, index));
            } else {
                Number[] numbers = new Number[tokens.size()];
                int index = 0;
                for (String token : tokens) {
                    // Only a trailing comma is stripped in this branch; an element ending in ';'
                    // fails to parse and makes the whole array plain.
                    if (token.endsWith(",")) {
                        token = token.substring(0, token.length() - 1);
                    }
                    numbers[index++] = NumberParser.parseNumber(token);
                }
                // Comma and space separated arrays are one value class; the text keeps the form.
                return new IntersectionPoint(numbers, array.getValue());
            }
        } catch (NumberFormatException ex) {
            // A failure in either branch discards all partial results and keeps the array's own
            // text.
            return new PlainValue(array.getValue());
        }
    }
}
