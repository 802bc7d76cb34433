package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The tags field of the audit panel: an editable combo box whose text lists the checked tags
 * ("a, b") and whose popup shows every known tag with a tri-state checkbox. While some of the
 * edited elements carry a tag and others not, the text ends with {@link #SUFFIX}.
 */
public class TagField extends JComboBox
{
    /** Marks that some tags apply to only part of the edited elements. */
    static final String SUFFIX = "...";

    final CheckableComboModel model = new CheckableComboModel();
    final ComboBoxEditor editor;

    public TagField()
    {
        // The UI is installed before the editor is created, since the editor is built from
        // getUI().
        setUI(new CheckableComboBoxUI());
        setModel(model);
        setEditable(true);
        editor = TagsEditorFactory.createComboEditor(getUI());
        setEditor(editor);
        setRenderer(new ComboItemRenderer(this));
        // The cast requires the factory's editor component to be a JTextField.
        JTextField textField = (JTextField) editor.getEditorComponent();
        textField.addFocusListener(new TagsFocusLostListener(this));
        model.addSelectionListener(new SelectionTextUpdater(this));
        model.addListDataListener(new ComboModelTextSync(this));
    }

    /** Typed text replaces the checked tags. */
    @Override
    public void setSelectedItem(Object value)
    {
        model.setValue(value);
    }

    /** The tag names of the text, without the part marker. */
    static List<String> splitTags(String text)
    {
        List<String> names = new ArrayList<String>();
        if (text == null)
            return names;
        // The marker is removed anywhere in the text, and each comma-separated part is a name; for
        // example "a, b + ..." gives [a, b]. A name containing a comma or "..." does not come back
        // unchanged.
        for (String part : text.replace(SUFFIX, "").split(","))
        {
            String name = part.replace(" + ", " ").trim();
            // A lone "+" left over from the marker's joiner is not a tag name.
            if (name.equals("+"))
                continue;
            if (!name.isEmpty())
                names.add(name);
        }
        return names;
    }

    /** The tags named in the text: known tags as they are stored, others as new tags. */
    static Set<AuditTag> parseTags(String text)
    {
        // Keeps the names in the order they appear in the text.
        Set<AuditTag> tags = new LinkedHashSet<AuditTag>();
        TagStore store = TagStore.getInstance();
        for (String name : splitTags(text))
        {
            AuditTag tag = store.getTag(TagStore.normalizeKey(name));
            if (tag == null)
                tag = new AuditTag(name, "", TagUtil.nextAvailableColor());
            tags.add(tag);
        }
        return tags;
    }

    /** The tags by their normalized names. */
    Map<String, AuditTag> dedupe(Collection tags)
    {
        Map<String, AuditTag> map = new LinkedHashMap<String, AuditTag>();
        for (Object o : tags)
        {
            AuditTag tag = (AuditTag) o;
            // A later tag with the same normalized name replaces the earlier one but keeps the
            // earlier one's position.
            map.put(TagStore.normalizeKey(tag.getName()), tag);
        }
        return map;
    }

    /**
     * The sorted names of the tags, joined by commas; with {@code markPartial}, the part marker is
     * added while some tags apply to only part of the elements.
     */
    String formatTags(Collection tags, boolean markPartial)
    {
        StringBuilder sb = new StringBuilder();
        // The TreeSet sorts by the tags' natural order, so the tags must be comparable, and tags
        // that compare as equal are listed only once.
        for (Object o : new TreeSet<Object>(tags))
        {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(((AuditTag) o).getName());
        }
        // For example, tags a and b with some tags partial give "a, b + ..."; with no names, only
        // "..." is shown. splitTags reads both forms back.
        if (markPartial && model.isIndeterminate())
        {
            if (sb.length() > 0)
                sb.append(" + ");
            sb.append(SUFFIX);
        }
        return sb.toString();
    }

    /** Lists all the tags, the given ones checked. */
    public void setTags(Collection allTags, Collection selected)
    {
        model.setSelection(allTags, selected);
    }

    /** The checked tags, including those typed into the text. */
    public Set getTags()
    {
        // Text that was typed but not yet committed is applied first, so it counts among the
        // checked tags.
        model.setValue(editor.getItem());
        // A copy, so callers cannot change the model's selection through it.
        return new LinkedHashSet(model.getSelectedItems());
    }

    public Map getTagStates()
    {
        return new LinkedHashMap(model.getStates());
    }

    public void setTagStates(Map states)
    {
        // The map is copied, so later changes to the caller's map do not reach the model.
        model.setStates(new LinkedHashMap(states));
    }
}
