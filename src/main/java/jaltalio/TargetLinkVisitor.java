/*
 * Shared helpers for the version-specific TargetLink visitors, all of which fold TargetLink data
 * into a single "TargetLink" attribute on a node. stripTargetLinkMarkers takes the text between
 * two markers in a description. convertMaskData reads the "data" mask parameter, either from a
 * mask object (release 8.0 or later) or from pipe-separated mask strings. moveTargetLinkProperty
 * moves one named property into the struct, and ModelFixer also calls it directly.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashMap;

public abstract class TargetLinkVisitor extends NodeVisitor
{
    /**
     * Read by ModelFixer after the walk, for logging only.
     */
    public abstract int getVersion();
    
    /**
     * Needs two "$TL$" markers: the text between them is parsed into a TargetLink attribute, and
     * the whole marked span is replaced. For example, "abc $TL$ x=1 $TL$ def" gets an attribute
     * parsed from "x=1" and becomes "abc [TargetLink] def". Only the first two markers are
     * handled.
     */
    protected static void stripTargetLinkMarkers(final NamedObject namedObject) {
        final Attribute description = namedObject.getDescription();
        if (description != null) {
            final String displayString = description.getValue().toDisplayString();
            final int index = displayString.indexOf("$TL$");
            final int index2 = displayString.indexOf("$TL$", index + 1);
            if (index != -1 && index2 != -1) {
                final String trim = displayString.substring(index + "$TL$".length(), index2).trim();
                // A parse failure adds no attribute, but the description is still rewritten below.
                try {
                    namedObject.getConfigSet().add(new AttributeImpl("TargetLink", ParsedStructValue.parseFields(trim), Sentinels.UNSET_INDEX));
                }
                catch (RuntimeException ex) {}
                description.setValue(new PlainValue(displayString.substring(0, index) + "[TargetLink]" + displayString.substring(index2 + "$TL$".length())));
            }
        }
    }
    
    /**
     * Finds the first mask parameter named "data" and, if its parsed value is a cell array or
     * struct, adds it as a TargetLink attribute and replaces the stored mask value with
     * "[TargetLink]". Any other value type, or a conversion ModelException, returns and leaves the
     * block unchanged. A null version takes the older string path.
     */
    protected static void convertMaskData(final BlockNode2 blockNode2) {
        final VersionNumber version = ChartUtil.getVersion(blockNode2);
        if (version != null && version.compareNumbers(new VersionNumber(8, 0)) >= 0) {
            // newer releases keep the mask parameters in a Simulink.Mask object
            Attribute[] names = null;
            Attribute[] values = null;
            // Only a MaskContainer whose $PropName is "MaskObject" and whose $ClassName is
            // "Simulink.Mask" counts; its CellTypeConverter child holds one MaskContainer per
            // parameter.
            for (final ConfigElement configElement : (Collection<ConfigElement>)blockNode2.getPortItems()) {
                if (!(configElement instanceof MaskContainer)) {
                    continue;
                }
                final Attribute propName = configElement.getConfigSet().find("$PropName");
                final Attribute className = configElement.getConfigSet().find("$ClassName");
                if (propName == null || !"MaskObject".equals(propName.getValue().toDisplayString()) || className == null || !"Simulink.Mask".equals(className.getValue().toDisplayString())) {
                    continue;
                }
                for (final ConfigElement configElement2 : (Collection<ConfigElement>)configElement.getChildren()) {
                    if (!(configElement2 instanceof CellTypeConverter)) {
                        continue;
                    }
                    // The arrays are sized by all of the converter's children but filled only for
                    // MaskContainer children, so trailing slots may stay null; a later matching
                    // converter replaces both arrays.
                    names = new Attribute[configElement2.getChildren().size()];
                    values = new Attribute[configElement2.getChildren().size()];
                    int n = 0;
                    for (final ConfigElement configElement3 : (Collection<ConfigElement>)configElement2.getChildren()) {
                        if (!(configElement3 instanceof MaskContainer)) {
                            continue;
                        }
                        names[n] = configElement3.getConfigSet().find("Name");
                        values[n] = configElement3.getConfigSet().find("Value");
                        ++n;
                    }
                }
            }
            if (names == null || values == null) {
                return;
            }
            for (int length = names.length, i = 0; i < length; ++i) {
                final Attribute attribute = names[i];
                // Null name slots are skipped; when a name matches, its values entry must be
                // non-null.
                if (attribute != null && attribute.getValue().toDisplayString().equals("data")) {
                    final AbstractValue value = ValueExpressionParser.parse(values[i].getValue().toDisplayString()).toValue();
                    if (value instanceof CellArrayValue) {
                        try {
                            blockNode2.getConfigSet().add(new AttributeImpl("TargetLink", ParsedStructValue.fromCells((CellArrayValue)value), Sentinels.UNSET_INDEX));
                        }
                        catch (ModelException ex) {
                            return;
                        }
                    }
                    else {
                        if (!(value instanceof StructValue)) {
                            return;
                        }
                        blockNode2.getConfigSet().add(new AttributeImpl("TargetLink", ParsedStructValue.fromStruct((StructValue)value), Sentinels.UNSET_INDEX));
                    }
                    // Only the mask value text is replaced, and the method returns after the first
                    // "data" parameter.
                    values[i].setValue(new PlainValue("[TargetLink]"));
                    return;
                }
            }
            return;
        }
        final Attribute maskVariables = blockNode2.getConfigSet().find("MaskVariables");
        final Attribute maskValueString = blockNode2.getConfigSet().find("MaskValueString");
        if (maskVariables == null || maskValueString == null) {
            return;
        }
        // Names and values are paired by index up to the smaller count; for example, three names
        // and two values compare only the first two.
        final String[] extractNames = PipeStrings.extractNames(maskVariables.getValue().toDisplayString());
        final String[] splitEscapedPipes = PipeStrings.splitEscapedPipes(maskValueString.getValue().toDisplayString());
        for (int min = Math.min(extractNames.length, splitEscapedPipes.length), j = 0; j < min; ++j) {
            if (extractNames[j].equals("data")) {
                final AbstractValue value2 = ValueExpressionParser.parse(splitEscapedPipes[j]).toValue();
                if (value2 instanceof CellArrayValue) {
                    try {
                        blockNode2.getConfigSet().add(new AttributeImpl("TargetLink", ParsedStructValue.fromCells((CellArrayValue)value2), Sentinels.UNSET_INDEX));
                    }
                    catch (ModelException ex) {
                        return;
                    }
                }
                else {
                    if (!(value2 instanceof StructValue)) {
                        return;
                    }
                    blockNode2.getConfigSet().add(new AttributeImpl("TargetLink", ParsedStructValue.fromStruct((StructValue)value2), Sentinels.UNSET_INDEX));
                }
                // The whole MaskValueString value is replaced by the string that
                // replaceSegmentWithLink builds for index j.
                final String replaceSegmentWithLink = PipeStrings.replaceSegmentWithLink(maskValueString.getValue().toDisplayString(), j, "[TargetLink]");
                maskValueString.setValue(new PlainValue(replaceSegmentWithLink));
                return;
            }
        }
    }
    
    /**
     * If property s exists, its text is parsed when it is plain or a string literal, cells or
     * structs are converted, and it is then removed and stored under key s. An existing TargetLink
     * attribute must hold a StructValue and gets the field added; otherwise a new attribute is
     * created. Returns false only when conversion throws, leaving the property in place. A missing
     * property still returns true and, with no existing TargetLink, adds an empty struct.
     */
    protected static boolean moveTargetLinkProperty(final ConfigElement configElement, final String s) {
        final Attribute entry = configElement.getConfigSet().find("TargetLink");
        final HashMap<String, AbstractValue> hashMap = new HashMap<String, AbstractValue>();
        final Attribute property = configElement.getConfigSet().find(s);
        if (property != null) {
            if (property.getValue() instanceof PlainValue || property.getValue() instanceof StringLiteral) {
                property.setValue(ValueExpressionParser.parse(property.getValue().toDisplayString()).toValue());
            }
            try {
                if (property.getValue() instanceof CellArrayValue) {
                    property.setValue(ParsedStructValue.fromCells((CellArrayValue)property.getValue()));
                }
                else if (property.getValue() instanceof StructValue) {
                    property.setValue(ParsedStructValue.fromStruct((StructValue)property.getValue()));
                }
            }
            catch (ModelException ex) {
                return false;
            }
            hashMap.put(s, property.getValue());
            configElement.getConfigSet().remove(s);
        }
        if (entry == null) {
            // The map holds at most one entry, keyed by s.
            final AttributeImpl attributeImpl = new AttributeImpl("TargetLink", new StructValue("", hashMap), Sentinels.UNSET_INDEX);
            configElement.getConfigSet().add(attributeImpl);
        }
        else {
            final StructValue structValue = (StructValue)entry.getValue();
            for (final String key : hashMap.keySet()) {
                structValue.putField(key, new AttributeImpl(key, hashMap.get(key), Sentinels.UNSET_INDEX));
            }
        }
        return true;
    }
}
