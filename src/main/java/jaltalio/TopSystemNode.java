/*
 * The model's top System. It differs from SystemNode only in building a SrcDstLine for each branch
 * when a line has several branches.
 */
package jaltalio;

import java.util.Collection;

public class TopSystemNode extends SystemNode {
    public TopSystemNode(ParsedElement elem) {
        super(elem);
    }

    // Use SrcDstLine
    protected void addChildren(ParsedElement elem) {
        // Fill children
        Collection children = elem.children;
        for (Object obj : children) {
            ConfigElement child = (ConfigElement)obj;
            if (child instanceof Line) {
                Line l = (Line)child;
                if (l.getAllBranches().size() > 1) {
                    // Add children for all branches
                    for (Object obj2 : l.getAllBranches()) {
                        Branch b = (Branch)obj2;
                        // SrcDstLine.createFromBranch takes the place of Line.create here;
                        // single-branch lines are still added just as parsed.
                        Line split = SrcDstLine.createFromBranch(l, b);
                        addChild(split);
                    }
                } else {
                    addChild(l);
                }
            } else {
                addChild(child);
            }
        }
    }
}
