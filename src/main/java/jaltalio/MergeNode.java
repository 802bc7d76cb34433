/*
 * Read-only view of a node in a three-way merge tree: its name, path, content, parent, children,
 * depth, the change on each side, and its statuses.
 */
package jaltalio;

import java.util.List;

public interface MergeNode extends MergeMarker {

    String getName();

    String getPath();

    String getNamespace();

    String getContent();

    MergeNode getParent();

    List getChildren();

    int getDepth();

    MergeNode getChild(int i);

    ChangeType getLeftChange();

    ChangeType getRightChange();

    MergeStatus getStatus();
    MergeStatus getMergeStatus();

    boolean hasOverride();


}
