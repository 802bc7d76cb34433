package jaltalio;

import java.util.Locale;

/**
 * Defines the possible languages to choose 
 */
public enum Language{
	English,
	German,
	Japanese;
	
	/**
	 * Converts a language code into the enum constants.
	 * If the code is null or the language is not found then
	 * the default language is returned.
	 * 
	 * @param code the 2 character language code 
	 */
	public static Language fromCode(String code){
		// Codes are matched case-insensitively, so "DE" gives German.
		if(code != null){
			switch(code.toLowerCase()){
			case "en":
				return Language.English;
			case "ja":
				return Language.Japanese;
			case "de":
				return Language.German;
			}
		}

		// Null or unknown codes such as "fr" fall back to the locale default and never fail.
		return detectDefault();
	}	
	
	/** Detects the default language set for the current locale.
	 * If the language does not match German or Japanese, English is returned.
	 * 
	 * @return the default language
	 */
	public static Language detectDefault(){
		// Only the language part is compared, so ja_JP and de_AT match their languages.
		Locale locale = LocalizedMessages.getDefaultLocale();
		if (Locale.JAPANESE.getLanguage().equals(locale.getLanguage()))
			return Language.Japanese;
		if (Locale.GERMAN.getLanguage().equals(locale.getLanguage()))
			return Language.German;
		return Language.English;
	}
	
	/** Converts the internally used language enum to {@link Locale} objects.
	 * 
	 * @return the Locale object that corresponds to this language object.
	 */
	public Locale toLocale() {
		switch(this) {
		case Japanese: return Locale.JAPANESE;
		case German: return Locale.GERMAN;
		case English: return Locale.ENGLISH;
		// Every constant is handled above, so this line only runs if a constant is added without a
		// case.
		default: return Locale.getDefault(); // not reachable
		}
	}
}
