package jaltalio;

import com.garravik.product.simmerge.l10n.messages.Messages;

import java.util.Iterator;
import java.util.Map;

public class BaseWorkspaceNode extends EmptyConfigNode {

  private final String displayName;

  /**
   * Constructs a BaseWorkspaceNode from a map from variable names to entries.
   * The entries should all be AbstractValue objects.
   *
   * @param entryMap the map from entry keys to entries themselves
   */
  public BaseWorkspaceNode(Map entryMap) {
    // Offset 0, since this node is built from a map and not from parsed text.
    super(new AttributeList(), 0);
    displayName=Localizer.getString(Messages.BASE_WORKSPACE_LABEL);
    for (Iterator itr = entryMap.entrySet().iterator(); itr.hasNext();) {
      Map.Entry entry = (Map.Entry)itr.next();
      // Throws ClassCastException if a key is not a String or a value is not an AbstractValue.
      AttributeImpl aln = new AttributeImpl((String)entry.getKey(), (AbstractValue)entry.getValue(), 0);
      configSet.add(aln);
    }
  }

  @Override
  public String getLabel() {
    return displayName;
  }

  @Override
  public String getKindName() {
    return "BaseWorkspace";
  }

}
