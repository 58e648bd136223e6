/**
 * Looks up the device locale system property in a list of language codes and returns the index of
 * the first entry found in it, or -1.
 */
public final class LocaleMatcher {

	// Finds language index
	public static int findLocaleIndex(String[] localeStrings) {
		String matchLocale = System.getProperty("microedition.locale");
		String currentAltLocale = "";
		String currentLocale = "";
		int i, n;

		// Without the property no match is possible, so -1 is returned at once.
		if (matchLocale == null)
			return -1;

		n = -1;
		matchLocale = matchLocale.toUpperCase();

		// Matching is a case-insensitive substring test, so entry "en" matches locale "en-US".
		for (i = 0; i < localeStrings.length; i++) { // we search all locales
			currentLocale = localeStrings[i];
			currentLocale = currentLocale.toUpperCase();

			if (matchLocale.indexOf(currentLocale) != -1) {
				n = i;
				break;
			}

			// Some codes have a paired alternate: entry "BR" with locale "pt-PT" fails directly
			// but matches through "PT".
			if (currentLocale.equals("BR"))
				currentAltLocale = "PT";
			else if (currentLocale.equals("PT"))
				currentAltLocale = "BR";
			else if (currentLocale.equals("VI"))
				currentAltLocale = "VS";
			else if (currentLocale.equals("VS"))
				currentAltLocale = "VI";
			else if (currentLocale.equals("ZH"))
				currentAltLocale = "ZT";
			else if (currentLocale.equals("ZT"))
				currentAltLocale = "ZH";
			else
				currentAltLocale = "";

			if (!currentAltLocale.equals("")) {
				if (matchLocale.indexOf(currentAltLocale) != -1) {
					n = i;
					break;
				}
			}
		} // for i locale loop

		// Stays -1 when no entry or alternate occurs in the locale.
		return n;
	}
}
