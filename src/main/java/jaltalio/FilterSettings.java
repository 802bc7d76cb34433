/*
 * Immutable triple of a filter's name, type and mode. toString prints them comma-separated in
 * braces after the class name, with a null field shown as null.
 */
package jaltalio;

public class FilterSettings {

	public final String name;
	public final FilterType type;
	public final FilterMode mode;
	
	public FilterSettings(final String name, final FilterType type, final FilterMode mode) {
		this.name = name;
		this.type = type;
		this.mode = mode;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(FilterSettings.class.getSimpleName());
		sb.append('{');
		sb.append(this.name);
		sb.append(',');
		sb.append(this.type);
		sb.append(',');
		sb.append(this.mode);
		sb.append('}');
		return sb.toString();
	}

}
