package jaltalio;

import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * An entry representing an array of Simulink objects, or an array of values or custom objects.
 */
public abstract class ArrayVariable extends ConfigEntry implements
		AnnotationItem {

	/**
	 * Logger for this class.
	 */
	private static final Logger LOG = Logger.getLogger(ArrayVariable.class);

	/**
	 * Creates a new Array value out of the given {@link ParsedElement}.
	 *
	 * @param e
	 *            Array definition. Must contain these attributes: Type, PropName, Dimension.
	 *
	 * @return A newly created Array instance. Represents one of the subclasses. Never null.
	 *
	 * @throws ModelException
	 *             On error. The cause of the exception is included in the message.
	 */
	@SneakyThrows
	public static AnnotationItem create2(ParsedElement e) {

		ArrayVariable result = null;
		Attribute nameEntry = e.findAttribute("Type");
		Attribute keyEntry = e.findAttribute("PropName");
		Attribute dimEntry = e.findAttribute("Dimension");
		boolean isMaskParam;
		boolean isArrayValue;

		if (nameEntry != null && keyEntry != null && dimEntry != null) {
			int dimension = 0;
			try {
				// A plain numeric value gives the count directly; anything else falls through to
				// the "rows*columns" parse.
				dimension = ((NumericValue) dimEntry.getValue()).value.intValue();
			} catch (Exception ex) {
				// Dimension given as "rows*columns"
				String dim = dimEntry.getValue().toString();
				// For example, "2*3" gives 3 * 2 = 6; text without '*' multiplies the whole string
				// by itself.
				dimension = Integer.parseInt(dim.substring(dim.indexOf('*') + 1))
						* Integer.parseInt(dim.substring(0, dim.indexOf('*')));
			}

			String type = nameEntry.getValue().getText();
			isMaskParam = type.equals("Simulink.MaskParameter");
			// Mask parameters are decided first and never go through the array check.
			isArrayValue = ! isMaskParam && isArrayBacked(
					e.children, type, e.format);

			if (isMaskParam) {
				result = new CellTypeConverter(e);
			} else if (isArrayValue) {

				// It's an GroupNode object
				if (e.children.size() != dimension) {
					// A mismatch is only logged and the group is still built from the children
					// present.
					LOG.warn("Array dimension mismatch on line " + e.line + ": Dimension="
							+ dimension + " but " + e.children.size() + " children present");
				}

				result = new GroupNode(e);
			} else {

				// It's a single Entry value
				final int FORMAT_ATTRIBUTES = 3; // Type, PropName and Dimension are not part of the actual values.

				// Each value is an attribute, so the three format attributes are subtracted; 5
				// attributes mean 2 values.
				int children = e.attributes.size() - FORMAT_ATTRIBUTES;
				if (children != dimension) {
					LOG.warn("Array dimension mismatch on line " + e.line + ": Dimension="
							+ dimension + " but " + children + " attributes present");
				}

				if (e.children.isEmpty()) {
					result = new ReadOnlyEntry(e);
				} else {
					// A value array must not have child elements.
					throw new ModelException("Unexpected children for Array on line " + e.line);
				}
			}
		} else {
			throw new ModelException("Unexpected Array format on line "
					+ e.line + " At least one of 'Type', 'PropName' or 'Dimension' attributes is missing.");
		}
		return result;
	}

	/**
	 * Returns a flag telling if the Array/Function represents one of
	 * the GroupNode objects.
	 * @param entries The entries in the Array Node.
	 * @param type The Type attribute value.
	 * @param format The format of the model.
	 * @return Returns true if the Array represents Array of Blocks/Lines/etc. Returns false if it
	 * is just a multi-dimensional value.
	 */
	private static boolean isArrayBacked(
			List<ParsedElement> entries, String type, SourceFormat format) {

		// In SLX, an empty element is never backed, even for Handle or Struct, and Cell counts
		// only when it has children.
		if (format == SourceFormat.SLX) {
			if (entries.isEmpty()) {
				return false;
			} else if (type.equals("Cell")) {
				return true;
			}
		}

		if (type.equals("Handle") || type.equals("Struct")) {
			return true;
		} else {
			// Otherwise any element with children is treated as backed.
			return ! entries.isEmpty();
		}
	}

	/**
	 * Creates a new Array representation.
	 *
	 * @param e
	 *            Array definition.
	 */
	public ArrayVariable(ParsedElement e) {
		super(e);
	}

	@Override
	public String getLabel() {
		return getPositionEntry().getValue().getText();
	}

	@Override
	public Set<String> getKeys() {
		return configSet.names();
	}

	@Override
	public String getName2() {
		return getPositionEntry().getValue().getText();
	}

	@Override
	public Attribute getNameEntry() {
		return configSet.find("Type");
	}

	@Override
	public Attribute getPositionEntry() {
		return configSet.find("PropName");
	}

	/**
	 * Returns the dimension attribute element.
	 *
	 * @return An Entry corresponding to the Dimension attribute. May be null if not present.
	 */
	public Attribute getDimensionAttr() {
		return configSet.find("Dimension");
	}

	/**
	 * A constant String representing the Array section name.
	 *
	 * @return "Array".
	 */
	@Override
	public String getKindName() {
		return "Array";
	}

	@Override
	public String getSectionName() {
		return "Array";
	}// end getSectionName
}
