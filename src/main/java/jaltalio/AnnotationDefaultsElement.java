/*
 * Represents the AnnotationDefaults section. BlockBase turns its parsed attributes into
 * parameters, and the constructor attaches the parsed children through addChildren. Any later
 * addChild call throws. Its label, kind and section name are all the fixed text
 * "AnnotationDefaults".
 */
package jaltalio;

import org.apache.log4j.Logger;

public class AnnotationDefaultsElement extends BlockBase {

	private static final Logger LOGGER = Logger.getLogger(AnnotationDefaultsElement.class);

	public AnnotationDefaultsElement(final ParsedElement parsed) {
		super(parsed);
		addChildren(parsed.children, LOGGER);
	}

	@Override
	public void addChild(final ConfigElement child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getLabel() {
		return "AnnotationDefaults";
	}

	@Override
	public String getKindName() {
		return "AnnotationDefaults";
	}

	@Override
	public String getSectionName() {
		return "AnnotationDefaults";
	}

}
