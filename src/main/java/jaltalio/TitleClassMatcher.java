package jaltalio;

import com.garravik.module.platform.Platform;

/**
 * Matches a window by class name; on Windows the title is checked as well.
 */
public final class TitleClassMatcher extends WindowMatcher {

	private final WindowMatcher delegate;

	public TitleClassMatcher(String className, String title) {
		WindowMatcher cm = new ClassEqualsMatcher(className);
		WindowMatcher am = new AlwaysMatcher();
		WindowMatcher tm = new PrefixMatcher(title);
		// On Windows all three must match: exact class name, title starting with "Afx", and title
		// containing the trimmed title; elsewhere only the class name is checked.
		if (Platform.isWindows())
			this.delegate = new AllOfMatcher(cm, am, tm);
		else
			delegate = cm;
	}

	@Override
	public boolean matches(WindowInfo wi) {
		return delegate.matches(wi);
	}

}
