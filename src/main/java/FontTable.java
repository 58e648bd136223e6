import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap font from the "/OSData" pack, drawn by its renderer. Its layout,
 * numbers little-endian: glyph width and glyph height (a byte each), the
 * character count (2 bytes), the characters (2 bytes each), their advance
 * widths (a byte each), then glyphHeight rows a glyph in the order of the
 * characters, (glyphWidth + 7) / 8 bytes a row, bit b = pixel column b.
 */
public class FontTable {
    // draws text in this font
    TextRenderer renderer;
    // the characters the font holds; null until loaded
    char[] characters;
    // true once loaded: nothing is drawn while false
    boolean enabled;
    // glyph cell in pixels
    int glyphWidth;
    int glyphHeight;
    // glyph rows: one byte a row when glyphWidth <= 8, an int a row otherwise
    boolean useNarrowRows;
    byte[] narrowRows;
    int[] wideRows;

    public FontTable(MenuScreen screen) {
        this.renderer = new TextRenderer(this);
    }

    /** Returns the index of c's first row, -1 if the font lacks c */
    static int glyphRow(FontTable font, char c) {
        // Linear search; the first match wins if a character is listed twice.
        for (int i = 0; i < font.characters.length; i++) {
            if (font.characters[i] == c) {
                // Rows are stored glyph after glyph, so the third character of a 4-pixel-high font
                // starts at row 8.
                return i * font.glyphHeight;
            }
        }
        return -1;
    }

    /** Reads one font from where the stream stands, and no byte past it */
    void load(InputStream in) {
        try {
            this.glyphWidth = in.read();
            this.glyphHeight = in.read();
            // The count and each character are 2-byte little-endian numbers.
            char[] chars = new char[readNumber(in, 2)];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) readNumber(in, 2);
            }
            // Advances are indexed like the characters.
            this.renderer.advances = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                this.renderer.advances[i] = (byte) in.read();
            }
            int rows = chars.length * this.glyphHeight;
            // Bytes a row, rounded up: a 10-pixel-wide glyph takes (10 + 7) >> 3 = 2.
            int rowBytes = (this.glyphWidth + 7) >> 3;
            // Up to 8 columns fit in a byte; wider rows go into ints.
            this.useNarrowRows = this.glyphWidth <= 8;
            this.narrowRows = new byte[this.useNarrowRows ? rows : 0];
            this.wideRows = new int[this.useNarrowRows ? 0 : rows];
            for (int i = 0; i < rows; i++) {
                int row = readNumber(in, rowBytes);
                if (this.useNarrowRows) {
                    this.narrowRows[i] = (byte) row;
                } else {
                    this.wideRows[i] = row;
                }
            }
            // Characters and enabled are set only after every byte has been read, so an
            // IOException partway leaves them as they were.
            this.renderer.lineHeight = this.glyphHeight;
            this.characters = chars;
            this.enabled = true;
        } catch (IOException e) {
        }
    }

    /** Drops the font's data; the next screen that needs it loads it again */
    void unload() {
        this.characters = null;
        this.narrowRows = null;
        this.wideRows = null;
        this.enabled = false;
    }

    private static int readNumber(InputStream in, int bytes) throws IOException {
        int value = 0;
        for (int i = 0; i < bytes; i++) {
            // Byte i lands at bit 8 * i: bytes 0x01, 0x02 read as 0x0201. The mask keeps each byte
            // in 0 to 255.
            value |= (in.read() & 0xFF) << (i << 3);
        }
        return value;
    }
}
