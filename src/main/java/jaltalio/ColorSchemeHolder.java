package jaltalio;

/*
 * Holds the shared color scheme, created when this class is first used.
 */
class ColorSchemeHolder {
	
	/**
	 * Built when this class is first loaded, which the JVM does once and under its own lock.
	 */
	static ColorScheme instance = new ColorScheme() ;
}
