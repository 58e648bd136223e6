/*
 * Builds fonts byte by byte in the layout FontTable.load reads, then tests TextRenderer's
 * measuring, wrapping and drawing. font writes the header, characters, advances and glyph rows,
 * then one marker byte, and checks that load stops just before the marker. Drawing tests paint
 * onto black images and compare the lit pixels with the glyph rows' bits.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextRendererTest {
    /**
     * Glyph rows with bit x as pixel column x. A's first row, 0x05, lights columns 0 and 2. W's
     * rows need 10 bits, so its font stores two bytes a row.
     */
    private static final int[] A = { 0x05, 0x02, 0x81, 0x00 };
    private static final int[] W = { 0x201, 0x3FE, 0x0F0 };

    /** Feeds FontTable.load a font in its layout, with one byte after it */
    private static FontTable font(int width, int height, String chars, int[] advances, int[]... glyphs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(width);
        out.write(height);
        // The count is two little-endian bytes, written as the length then 0, which holds for
        // fewer than 256 characters.
        out.write(chars.length());
        out.write(0);
        for (int i = 0; i < chars.length(); i++) {
            out.write(chars.charAt(i));
            out.write(chars.charAt(i) >> 8);
        }
        for (int advance : advances) {
            out.write(advance);
        }
        for (int[] rows : glyphs) {
            for (int row : rows) {
                // Each row takes (width + 7) / 8 bytes, low byte first: 1 byte for width 8 and 2
                // bytes for width 10. write keeps only the low 8 bits.
                for (int b = 0; b < (width + 7) / 8; b++) {
                    out.write(row >> (b * 8));
                }
            }
        }
        out.write(0x7E);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        // The constructor does not use its screen argument, so null is enough here.
        FontTable font = new FontTable(null);
        font.load(in);
        assertEquals("reads no byte past the font", 0x7E, in.read());
        return font;
    }

    private static FontTable narrow() {
        // An 8x4 font, so rows are stored as bytes. A has advance 4, and B has advance 5 with rows
        // 0x07 and 0x01.
        return font(8, 4, "AB", new int[] { 4, 5 }, A, new int[] { 0x07, 0x01, 0, 0 });
    }

    /** Index of the first lit pixel, -1 if none */
    private static int firstLit(Image image) {
        int[] rgb = TestHost.pixels(image);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0) {
                return i;
            }
        }
        return -1;
    }

    private static void assertDraws(FontTable font, String text, int[] rows) {
        // A one-pixel border around the glyph cell catches any pixel drawn outside it. On the
        // black fill, any nonzero RGB counts as lit.
        Image image = TestHost.image(font.glyphWidth + 2, font.glyphHeight + 2, 0);
        font.renderer.drawString(image.getGraphics(), text, 1, 1, 0);
        int[] rgb = TestHost.pixels(image);
        for (int y = 0; y < font.glyphHeight; y++) {
            for (int x = 0; x < font.glyphWidth; x++) {
                boolean lit = (rgb[(y + 1) * image.getWidth() + x + 1] & 0xFFFFFF) != 0;
                // A null rows array means no pixel may be lit, as for a character the font lacks.
                assertEquals("pixel " + x + "," + y, rows != null && (rows[y] >> x & 1) != 0, lit);
            }
        }
    }

    @Test
    public void measuresWidthAndLines() {
        TextRenderer renderer = narrow().renderer;
        renderer.measure("AB");
        assertEquals(7, renderer.textWidth);
        assertEquals(4, renderer.textHeight);
        renderer.measure("A|B A\nA");
        assertEquals(7 + 8 + 3, renderer.textWidth);
        assertEquals(4 + 4 - 2, renderer.textHeight);
    }

    @Test
    public void wrapsAtSpacesAndBarsKeepsNewlinesAndLongWords() {
        TextRenderer renderer = narrow().renderer;
        assertEquals("AB\nAB", renderer.wrap("AB AB", 10));
        assertEquals("AB\nAB", renderer.wrap("AB|AB", 10));
        assertEquals("A\nB", renderer.wrap("A\nB", 100));
        assertEquals("AB\nABABAB", renderer.wrap("AB ABABAB", 10));
    }

    /**
     * Each case is anchor, x, y, then the expected column and row of the first lit pixel, which is
     * A's top-left pixel. Anchors 8, 1, 32 and 2 are Graphics RIGHT, HCENTER, BOTTOM and VCENTER.
     * For example, BOTTOM at y 10 puts the top row at 6, up by the glyph height of 4.
     */
    @Test
    public void drawStringAnchors() {
        FontTable font = narrow();
        int[][] cases = { { 0, 5, 5, 5, 5 }, { 8, 10, 5, 7, 5 }, { 1, 10, 5, 9, 5 }, { 32, 5, 10, 5, 6 }, { 2, 5, 10, 5, 8 } };
        for (int[] c : cases) {
            Image image = TestHost.image(20, 20, 0);
            font.renderer.drawString(image.getGraphics(), "A", c[1], c[2], c[0]);
            // firstLit returns row * 20 + column in the 20-wide image.
            assertEquals("anchor " + c[0], c[4] * 20 + c[3], firstLit(image));
        }
    }

    @Test
    public void narrowAndWideFontsDrawTheirGlyphRows() {
        FontTable narrow = narrow();
        assertDraws(narrow, "A", A);
        // Z is not in the font, so nothing should be drawn.
        assertDraws(narrow, "Z", null);
        // Width 10 is over 8, so this font keeps its rows as ints.
        assertDraws(font(10, 3, "W", new int[] { 11 }, W), "W", W);

        // After unload, drawing the same glyph that was drawn above must light nothing.
        narrow.unload();
        Image image = TestHost.image(10, 10, 0);
        narrow.renderer.drawGlyph(image.getGraphics(), 'A', 0, 0);
        assertEquals(-1, firstLit(image));
    }
}
