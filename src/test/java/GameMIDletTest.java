/*
 * Runs GameMIDlet and its screens on the emulated 240x320 device that TestHost sets up, with the
 * real /OSData pack. start sets the locale property and calls startApp, press feeds one key
 * through the canvas and then ticks, and paint draws the canvas into an offscreen image and
 * returns its pixels. Each test calls TestHost.reset first, because one host and its attributes,
 * requests and destroy count are shared by every test. Screens are checked by colours sampled at
 * fixed points and by looking for white text.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The MIDlet and MenuScreen as the program joins them, on the real /OSData pack */
public class GameMIDletTest {
    /**
     * ARGB colours expected at the sample points: the bare background, the title box, and the
     * pictures of screens 1 and 2.
     */
    private static final int BACKGROUND = 0xFF203040;
    private static final int BOX = 0xFF88BB09;
    private static final int PICTURE_1 = 0xFFE0A020;
    private static final int PICTURE_2 = 0xFFC03060;

    private GameMIDlet midlet;

    /**
     * destroyApp clears running, so the MIDlet's own run loop ends before the next test starts
     * another one.
     */
    @After
    public void stop() {
        midlet.destroyApp(true);
        System.clearProperty("microedition.locale");
    }

    /**
     * The property must be set before startApp, because startApp looks up the language index only
     * once.
     */
    private void start(String locale) {
        System.setProperty("microedition.locale", locale);
        midlet = new GameMIDlet();
        midlet.startApp();
    }

    /** A key, then a tick */
    private void press(int keyCode) {
        // keyPressed only ORs a bit into the key mask; calling tick here applies the key now, not
        // at the run loop's next 50 ms tick.
        midlet.canvas.keyPressed(keyCode);
        midlet.tick();
    }

    private int[] paint() {
        // The white fill fills the whole 240x320 device screen, so any pixel the menu leaves
        // unpainted shows up in the comparisons.
        Image image = TestHost.image(240, 320, 0xFFFFFF);
        midlet.canvas.paint(image.getGraphics());
        return TestHost.pixels(image);
    }

    /**
     * Any key leaves screen 3 for screen 1. The MIDlet is destroyed so that each call stands alone
     * and later calls can compare whole screens.
     */
    private int[] screenOne(String locale) {
        start(locale);
        press(Canvas.KEY_NUM1);
        int[] screen = paint();
        midlet.destroyApp(true);
        return screen;
    }

    /** The title box in its colour with white text inside, and the screen's picture */
    private static void assertScreen(int[] screen, int picture) {
        // Text is looked for in the box's area, rows 77 to 109 and columns 16 to 224.
        assertEquals(BOX, screen[80 * 240 + 16]);
        boolean text = false;
        for (int y = 77; y < 110; y++) {
            for (int x = 16; x < 225; x++) {
                text |= screen[y * 240 + x] == 0xFFFFFFFF;
            }
        }
        assertTrue("white text in the box", text);
        assertEquals(picture, screen[140 * 240 + 30]);
    }

    /**
     * Screen 3 shows the background at both sample points. FIRE sets bit 4, and the screen's
     * result of 1 leads from screen 1 to screen 2. The left soft key and one more tick should send
     * exactly one platform request. On screen 2, a result of 3 goes back to screen 1, which must
     * match its first paint pixel for pixel. The same key on screen 1 then destroys the app.
     */
    @Test
    public void walksTheScreensOpensTheUrlAndQuits() {
        TestHost host = TestHost.reset();
        start("en");
        int[] splash = paint();
        assertEquals(BACKGROUND, splash[80 * 240 + 16]);
        assertEquals(BACKGROUND, splash[140 * 240 + 30]);

        press(Canvas.KEY_NUM1);
        int[] first = paint();
        assertScreen(first, PICTURE_1);
        press(midlet.canvas.getKeyCode(Canvas.FIRE));
        assertScreen(paint(), PICTURE_2);

        press(-6);
        midlet.tick();
        assertEquals(Collections.singletonList("http://localhost/"), host.requests);

        press(-7);
        assertArrayEquals("screen 1 loads its images and fonts again", first, paint());
        assertEquals(0, host.destroyed);
        press(-7);
        assertEquals(1, host.destroyed);
    }

    /**
     * ja matches no language code, so it is expected to draw exactly as en does.
     */
    @Test
    public void textsFollowTheLocale() {
        TestHost.reset();
        int[] english = screenOne("en");
        assertFalse(Arrays.equals(english, screenOne("fr-FR")));
        assertArrayEquals(english, screenOne("ja"));
    }

    /**
     * The title should drop a leading or trailing "Trial". The value "MIDlet Name NOT Found"
     * should draw the same as having no MIDlet-Name attribute at all.
     */
    @Test
    public void titleDropsTrialAndFallsBackWithoutAName() {
        TestHost host = TestHost.reset();
        int[] plain = screenOne("en");
        host.properties.setProperty("MIDlet-Name", "Trial Game Menu");
        assertArrayEquals(plain, screenOne("en"));
        host.properties.setProperty("MIDlet-Name", "Game Menu Trial");
        assertArrayEquals(plain, screenOne("en"));

        host.properties.setProperty("MIDlet-Name", "MIDlet Name NOT Found");
        int[] fallback = screenOne("en");
        assertFalse(Arrays.equals(plain, fallback));
        host.properties.remove("MIDlet-Name");
        assertArrayEquals(fallback, screenOne("en"));
    }

    /**
     * The first left soft key selects on screen 1 and reaches screen 2. With the URL attribute
     * removed, the second one there must send no request and must leave screen 2 showing.
     */
    @Test
    public void noRequestWithoutAVodafoneUrl() {
        TestHost host = TestHost.reset();
        host.properties.remove("Vodafone-Url");
        start("en");
        press(Canvas.KEY_NUM1);
        press(-6);
        press(-6);
        midlet.tick();
        assertTrue(host.requests.isEmpty());
        assertScreen(paint(), PICTURE_2);
    }
}
