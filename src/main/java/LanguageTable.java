/**
 * Holds five parallel constant arrays, one entry per language: a path suffix, an offset, an
 * ordering value and a code.
 */
interface LanguageTable {

	static final String[] suffixes = { "/EN", "/FR", "/DE", "/IT", "/ES" };
	static final int[] offsets = { 0, 0, 0, 0, 0 };
	static final int[] order = { 1, 2, 3, 5, 4 };

	static final String[] codes = { "EN", "FR", "DE", "IT", "ES" };
}
