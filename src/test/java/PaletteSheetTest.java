/*
 * Builds two small sheets by hand and checks PaletteSheet.buildImages and paint. The sheets hold a
 * 2x1 row at offset 0 and a 1x2 row at offset 2, with one palette each. Colours come from the
 * sheet's own palette. Alpha comes from the low byte of the other sheet's palette entry at the
 * same pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PaletteSheetTest {

    /** Two rows, 2x1 and 1x2, over one palette */
    private static PaletteSheet sheet(int[] palette, int... pixels) {
        PaletteSheet sheet = new PaletteSheet();
        sheet.signature = 22018;
        sheet.pixels = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            sheet.pixels[i] = (byte) pixels[i];
        }
        sheet.offsets = new int[] { 0, 2 };
        sheet.rowWidths = new int[] { 2, 1 };
        sheet.rowHeights = new int[] { 1, 2 };
        sheet.palette = new int[][] { palette };
        return sheet;
    }

    @Test
    public void buildImagesTakesAlphaFromTheOtherSheetsPaletteAndPaintDrawsIt() {
        // For example, pixel 1 of row 0 has index 1 in both sheets, giving 0xFF445566 and
        // 0x12345640. Its low byte 0x40 becomes the alpha, so the result is 0x40445566. Pixel 2,
        // the first pixel of row 1, has alpha index 2, whose entry is 0, giving 0x00445566.
        PaletteSheet sheet = sheet(new int[] { 0xFF112233, 0xFF445566 }, 0, 1, 1, 0);
        PaletteSheet alpha = sheet(new int[] { 0x000000FF, 0x12345640, 0x00000000 }, 0, 1, 2, 0);
        sheet.buildImages(0, alpha);

        assertEquals(0xFF112233, TestHost.pixels(sheet.images[0][0])[0]);
        assertEquals(0x40445566, TestHost.pixels(sheet.images[0][0])[1]);
        int[] second = TestHost.pixels(sheet.images[0][1]);
        assertEquals(0x00445566, second[0]);
        assertEquals(0xFF112233, second[1]);

        // Row 1 is drawn at x 1, y 0. Its top pixel has alpha 0, so drawn[1] stays white, and
        // drawn[4] (x 1, y 1) gets the opaque colour.
        Image screen = TestHost.image(3, 3, 0xFFFFFF);
        sheet.paint(screen.getGraphics(), 1, 0, 1, 0);
        int[] drawn = TestHost.pixels(screen);
        assertEquals(0xFFFFFFFF, drawn[1]);
        assertEquals(0xFF112233, drawn[4]);
    }

    /**
     * The other sheet's signature 1 is not the one-byte-a-pixel format 22018. Neither that sheet
     * nor null should build any images.
     */
    @Test
    public void buildImagesLeavesImagesAloneWithoutAnIndexedSheet() {
        PaletteSheet sheet = sheet(new int[] { 0xFF112233, 0xFF445566 }, 0, 1, 1, 0);
        PaletteSheet other = sheet(new int[] { 0 }, 0, 0, 0, 0);
        other.signature = 1;
        sheet.buildImages(0, other);
        sheet.buildImages(0, null);
        assertNull(sheet.images);
    }
}
