/*
 * A Line whose Src and Dst attributes, written as block#type:port, are split at construction into
 * SrcBlock/SrcPort and DstBlock/DstPort. This covers both parsed lines and lines merged from a
 * parent line and a branch. The parsing follows the same rules as DstSplitBranch.
 */
package jaltalio;

import java.util.ArrayList;

public class SrcDstLine extends Line {
    public static SrcDstLine newSrcDstLine(ParsedElement pe) {
        return new SrcDstLine(pe);
    }

    public static Line createFromBranch(Line l, Branch b) {
        return new SrcDstLine(l, b);
    }

    public SrcDstLine(ParsedElement pe) {
        super(pe);
        splitEndpointAttributes();
    }

    public SrcDstLine(Line l, Branch b) {
        super(l, b);
        // The split runs after the merge, so Src and Dst taken from either the line or the branch
        // are both split.
        splitEndpointAttributes();
    }

    // Replaces "Src"/"Dst" values of the form "block#out:port" / "block#in:port" with separate block and port attributes.
    private void splitEndpointAttributes() {
        ArrayList newAttributes = new ArrayList();
        for (Attribute attr : (Iterable<Attribute>) configSet) {
            if (attr.getName().equals("Src")) {
                String src = attr.getValue().toDisplayString();
                int lastColonIdx = src.lastIndexOf(':');
                int hashIdx = src.indexOf('#');

                // For "Sum#out:1", hashIdx is 3 and lastColonIdx is 7, which gives block "Sum",
                // type "out" and a numeric port of 1. Without a colon after the hash, the type
                // runs to the end.
                if (lastColonIdx == -1 || lastColonIdx < hashIdx) {
                    lastColonIdx = src.length();
                }

                // The value must contain '#'. A hashIdx of -1 makes substring throw.
                newAttributes.add(new AttributeImpl("SrcBlock", new PlainValue(src.substring(0, hashIdx)), attr.getPriority()));
                String portType = src.substring(hashIdx + 1, lastColonIdx);
                if (portType.equals("out")) {
                    String portNo = src.substring(lastColonIdx + 1, src.length());
                    newAttributes.add(new AttributeImpl("SrcPort", new NumericValue(NumberParser.parseNumber(portNo)), attr.getPriority()));
                } else {
                    // Other types keep everything after the hash, so "Sum#enable:1" gives a plain
                    // SrcPort of "enable:1".
                    String portNo = src.substring(hashIdx + 1, src.length());
                    newAttributes.add(new AttributeImpl("SrcPort", new PlainValue(portNo), attr.getPriority()));
                }
            } else if (attr.getName().equals("Dst")) {
                String dst = attr.getValue().toDisplayString();
                int lastColonIdx = dst.lastIndexOf(':');
                int hashIdx = dst.indexOf('#');

                if (lastColonIdx == -1 || lastColonIdx < hashIdx) {
                    lastColonIdx = dst.length();
                }

                newAttributes.add(new AttributeImpl("DstBlock", new PlainValue(dst.substring(0, hashIdx)), attr.getPriority()));
                String portType = dst.substring(hashIdx + 1, lastColonIdx);
                // Only an "in" port is parsed as a number. For example, "Out1#in:3" gives DstPort
                // 3.
                if (portType.equals("in")) {
                    String portNo = dst.substring(lastColonIdx + 1, dst.length());
                    newAttributes.add(new AttributeImpl("DstPort", new NumericValue(NumberParser.parseNumber(portNo)), attr.getPriority()));
                } else {
                    String portNo = dst.substring(hashIdx + 1, dst.length());
                    newAttributes.add(new AttributeImpl("DstPort", new PlainValue(portNo), attr.getPriority()));
                }
            }

        }

        // Removal and addition happen after the loop so configSet is not changed during iteration.
        // The new attributes keep the priority of the attribute they were split from.
        configSet.remove("Src");
        configSet.remove("Dst");
        configSet.addAll(newAttributes);
    }
}
