/*
 * A branch whose Dst attribute, written as block#type:port, is split at construction into DstBlock
 * and DstPort attributes. newDstSplitBranch still returns a TerminatorBranch when ConnectType is
 * present.
 */
package jaltalio;

import java.util.ArrayList;

public class DstSplitBranch extends Branch {
    public static Branch newDstSplitBranch(ParsedElement pe) {
        Attribute attrName = pe.findAttribute("ConnectType");
        return attrName == null ? new DstSplitBranch(pe) : new TerminatorBranch(pe);
    }

    public DstSplitBranch(ParsedElement pe) {
        super(pe);
        splitDstAttribute();
    }

    // Replaces "Dst" values of the form "block#in:port" with separate DstBlock and DstPort attributes.
    private void splitDstAttribute() {
        ArrayList newAttributes = new ArrayList();
        for (Attribute attr : (Iterable<Attribute>) configSet) {
            if (attr.getName().equals("Dst")) {
                String dst = attr.getValue().toDisplayString();
                int lastColonIdx = dst.lastIndexOf(':');
                int hashIdx = dst.indexOf('#');

                // Without a colon after the hash, the port type runs to the end. For "Gain#in:2",
                // hashIdx is 4 and lastColonIdx is 7, which gives block "Gain", type "in" and a
                // numeric port of 2.
                if (lastColonIdx == -1 || lastColonIdx < hashIdx) {
                    lastColonIdx = dst.length();
                }

                // Each Dst value must contain '#'. Otherwise hashIdx is -1 and substring throws.
                newAttributes.add(new AttributeImpl("DstBlock", new PlainValue(dst.substring(0, hashIdx)), attr.getPriority()));
                String portType = dst.substring(hashIdx + 1, lastColonIdx);
                if (portType.equals("in")) {
                    String portNo = dst.substring(lastColonIdx + 1, dst.length());
                    newAttributes.add(new AttributeImpl("DstPort", new NumericValue(NumberParser.parseNumber(portNo)), attr.getPriority()));
                } else {
                    // Other port types keep everything after the hash, so "Gain#enable:1" gives a
                    // plain DstPort of "enable:1".
                    String portNo = dst.substring(hashIdx + 1, dst.length());
                    newAttributes.add(new AttributeImpl("DstPort", new PlainValue(portNo), attr.getPriority()));
                }
            }

        }

        // New attributes are gathered during the loop and added afterwards, so configSet is not
        // changed while it is being iterated.
        configSet.remove("Dst");
        configSet.addAll(newAttributes);
    }
}
