/*
 * Checks LocaleMatcher.findLocaleIndex against the microedition.locale system property. It gives
 * the index of the matching code, ignoring case and the region part, and treats PT and BR, VI and
 * VS, and ZH and ZT as equal. It gives -1 when nothing matches or the property is unset.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class LocaleMatcherTest {

    /**
     * The property is set just before each lookup and cleared after each test, so no test sees
     * another test's locale.
     */
    private static int find(String locale, String... codes) {
        System.setProperty("microedition.locale", locale);
        return LocaleMatcher.findLocaleIndex(codes);
    }

    @After
    public void clearLocale() {
        System.clearProperty("microedition.locale");
    }

    @Test
    public void matchesTheLocaleAgainstTheLanguageCodes() {
        assertEquals(2, find("de-DE", LanguageTable.codes));
        assertEquals(1, find("fr", LanguageTable.codes));
    }

    @Test
    public void acceptsTheAlternateCodes() {
        assertEquals(1, find("pt-PT", "EN", "BR"));
        assertEquals(0, find("br", "PT"));
        assertEquals(0, find("vi", "VS"));
        assertEquals(0, find("vs", "VI"));
        assertEquals(1, find("zh-CN", "EN", "ZT"));
        assertEquals(0, find("zt", "ZH"));
    }

    @Test
    public void noPropertyOrNoMatchGivesMinusOne() {
        assertEquals(-1, find("ja-JP", LanguageTable.codes));
        System.clearProperty("microedition.locale");
        assertEquals(-1, LocaleMatcher.findLocaleIndex(LanguageTable.codes));
    }
}
