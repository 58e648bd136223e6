import javax.microedition.lcdui.Graphics;

/**
 * Draws bitmap text from a FontTable. measure and measureRange write their result into textWidth
 * and textHeight, so read those right after the call.
 */
public class TextRenderer {
    private FontTable fontTable;

    // text colours; [0][0] is used for drawing
    int[][] palette;
    // width (in pixels) of a space character
    public int spaceWidth;
    // extra letter spacing (can be negative for tight text)
    public int letterSpacing;
    // offset not read by this class
    public int baseline;
    // extra pixels between lines
    public int lineGap;
    // height of one line
    public int lineHeight;
    // computed string width (set by measure)
    public int textWidth;
    // computed string height (set by measure)
    public int textHeight;
    // start/end character indices for rendering (-1 = whole string)
    public int startIndex;
    public int endIndex;
    // per-character advance width: advances[i] = width of char fontTable.characters[i]
    byte[] advances;

    TextRenderer() {
    }

    public TextRenderer(FontTable fontTable) {
        this.fontTable = fontTable;
        this.palette = new int[][]{{16777215}, {16777215}};
        this.spaceWidth = 8;
        this.baseline = 0;
        this.lineGap = -2;
        this.lineHeight = 12;
        this.letterSpacing = -1;
        this.textWidth = 0;
        this.textHeight = 0;
        this.startIndex = -1;
        this.endIndex = -1;
    }

    /** Draws str at (x,y); anchor: Graphics.RIGHT, HCENTER, BOTTOM or VCENTER, else top-left */
    public void drawString(Graphics g, String str, int x, int y, int anchor) {
        int savedColor = g.getColor();
        measure(str);
        // Measures first so the anchor can be applied. RIGHT wins over HCENTER, and BOTTOM wins
        // over VCENTER.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= textWidth;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= textWidth >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= textHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= textHeight >> 1;
        }
        int cursorX = x;
        int cursorY = y;
        int begin = startIndex >= 0 ? startIndex : 0;
        int finish = endIndex >= 0 ? endIndex : str.length();
        g.setColor(palette[0][0]);
        for (int i = begin; i < finish; i++) {
            char ch;
            // '|' marks a place where wrap may break and is never drawn.
            if ((ch = str.charAt(i)) == '|') {
                // break marker: draw nothing
                continue;
            }
            // Control characters other than space and '\n' fall through and are drawn and advanced
            // as glyphs.
            if (ch <= ' ') {
                if (ch == ' ') {
                    cursorX += spaceWidth;
                    continue;
                }
                if (ch == '\n') {
                    // back to the left edge of the next line
                    cursorX = x;
                    cursorY += lineGap + lineHeight;
                    continue;
                }
            }
            drawGlyph(g, ch, cursorX, cursorY);
            cursorX += charWidth(ch) + letterSpacing;
        }
        g.setColor(savedColor);
    }

    /** Returns the advance width of ch (0 if not found) */
    public int charWidth(char ch) {
        // Linear search. A missing character has width 0, but callers still add letterSpacing.
        for (int i = 0; i < fontTable.characters.length; i++) {
            if (fontTable.characters[i] == ch) {
                return advances[i];
            }
        }
        return 0;
    }

    /** Measures str's dimensions into textWidth/textHeight using start/endIndex */
    public void measure(String str) {
        measureRange(str, startIndex, endIndex);
    }

    /** Measures str[start..end) into textWidth/textHeight */
    public void measureRange(String str, int start, int end) {
        textWidth = 0;
        // Height starts at one line, and each '\n' adds lineHeight + lineGap: two newlines with 12
        // and -2 give 32.
        textHeight = lineHeight;
        int lineWidth = 0;   // width of current line so far
        int begin = start >= 0 ? start : 0;
        int finish = end >= 0 ? end : str.length();
        for (int i = begin; i < finish; i++) {
            char ch;
            if ((ch = str.charAt(i)) == '|') {
                // break marker: takes no space
                continue;
            }
            if (ch > ' ') {
                // letterSpacing is added after every glyph, including the last: widths 5 and 6
                // with spacing -1 give 9.
                lineWidth += charWidth(ch) + letterSpacing;
                continue;
            }
            if (ch == ' ') {
                lineWidth += spaceWidth;
                continue;
            }
            if (ch == '\n') {
                // close current line and start a new one
                if (lineWidth > textWidth) {
                    textWidth = lineWidth;
                }
                lineWidth = 0;
                textHeight += lineGap + lineHeight;
            }
        }
        // account for a trailing line without a terminating newline
        if (lineWidth > textWidth) {
            textWidth = lineWidth;
        }
    }

    /**
     * Draws a single glyph. Each glyph is glyphHeight rows; each row is a bit
     * mask of glyphWidth pixels, drawn as horizontal runs of set bits.
     */
    public void drawGlyph(Graphics g, char c, int left, int top) {
        if (!fontTable.enabled) {
            return;
        }
        // first row of the glyph, negative if the font lacks it
        int entry;
        if ((entry = FontTable.glyphRow(fontTable, c)) < 0) {
            return;
        }
        int y = top;
        for (int i = entry; i < entry + fontTable.glyphHeight; i++) {
            int row = fontTable.useNarrowRows ? fontTable.narrowRows[i] : fontTable.wideRows[i];
            int firstSet = 0;
            int runLen = 0;
            for (int bit = 0; bit < fontTable.glyphWidth; bit++) {
                // Bit 0 is the leftmost pixel. Each run of set bits becomes one fillRect one pixel
                // high, flushed at a clear bit or at the last column. For example, row 0b0110 at
                // width 4 draws one run of 2 pixels from column 1.
                if ((row & 1 << bit) == 0) {
                    if (runLen > 0) {
                        g.fillRect(left + firstSet, y, runLen, 1);
                    }
                    runLen = 0;
                } else {
                    if (runLen++ == 0) {
                        firstSet = bit;
                    }

                    if (bit >= fontTable.glyphWidth - 1) {
                        g.fillRect(left + firstSet, y, runLen, 1);
                    }
                }
            }
            y++;
        }
    }

    /** Returns the index at which the line starting at start should break to fit maxWidth */
    public int findBreak(String str, int start, int maxWidth) {
        int lineWidth = 0;
        int i = start;
        int len = str.length();
        int wordStart = start;       // index where current word begins
        int bestBreak = start;       // last break that still fits maxWidth
        boolean inWord = true;

        // Returns the index of the space, '|', '\n' or string end to break at. When even the first
        // word does not fit, the end of that word is returned, so the line overflows rather than
        // being empty.
        while (lineWidth < maxWidth) {
            // end of string or explicit newline
            if (i == len || str.charAt(i) == '\n') {
                if (inWord) {
                    measureRange(str, wordStart, i);
                    lineWidth += textWidth;
                }
                // The comparison is strict, so a line exactly maxWidth wide breaks at the previous
                // word.
                if (lineWidth < maxWidth || bestBreak == start) {
                    bestBreak = i;
                }
                return bestBreak;
            }

            if (!inWord) {
                // waiting for a word start; '|' is skipped, spaces add their width
                if (str.charAt(i) == '|') {
                    i++;
                    continue;
                }
                if (str.charAt(i) == ' ') {
                    lineWidth += spaceWidth;
                    i++;
                    continue;
                }
                wordStart = i;
                inWord = true;
                continue;
            }

            // scanning the current word: a space/'|' terminates and measures it
            if (str.charAt(i) == ' ' || str.charAt(i) == '|') {
                measureRange(str, wordStart, i);
                lineWidth += textWidth;
                if (lineWidth < maxWidth) {
                    bestBreak = i;
                    inWord = false;
                    continue;
                }
                if (bestBreak == start) {
                    bestBreak = i;
                }
                return bestBreak;
            }
            i++;
        }

        // width used up: return the last break found
        return bestBreak;
    }

    /** Inserts '\n' markers into text, wrapping lines to maxWidth pixels */
    public String wrap(String str, int maxWidth) {
        int i = 0;
        int len = str.length();
        String result = str;
        while (i < len) {
            int nextBreakPos;
            // find where this line ends
            if ((nextBreakPos = findBreak(str, i, maxWidth)) == i
                    && str.charAt(nextBreakPos) != '\n') {
                // no break found: take the whole remainder
                nextBreakPos = len;
            }
            int afterBreak = nextBreakPos;
            if (nextBreakPos < len) {
                char sep;
                // A break on a space, '|' or '\n' replaces that one character with '\n'. result
                // therefore keeps the indices of str, which findBreak scans.
                if ((sep = result.charAt(nextBreakPos)) == ' '
                        || sep == '\n' || sep == '|') {
                    afterBreak++;
                }
                result = new StringBuffer().append(result.substring(0, nextBreakPos)).append('\n')
                        .append(result.substring(afterBreak)).toString();
            }
            // Continues after the replaced separator.
            i = nextBreakPos + 1;
        }
        return result;
    }
}
