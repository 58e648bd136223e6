/*
 * Drives one menu screen whose images, fonts and texts come from the packed resource "/OSData".
 * The pack has a little-endian header (a 16-bit blob count, then 32-bit absolute offsets) followed
 * by blobs, each led by one byte that is skipped. navigateTo records the screen and menu index,
 * picks the resources to load and calls handleKey at once, which loads the pack and moves to the
 * showing state. paint walks that screen's layout table through the recursive drawElement and adds
 * a soft-key bar. A select or back key leads to goBack, which releases the loaded images and
 * requested fonts and ends in the done state.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Screen that loads its images, fonts and texts from the "/OSData" pack,
 * draws a layout with a soft-key bar and reacts to select/back keys.
 */
public final class MenuScreen {

    // state: -1 = unset, 1 = load resources, 2 = release resources, 3 = showing, 4 = done
    private int state = -1;
    /**
     * Stack of visited screen ids: navigateTo pushes by pre-incrementing historyTop, and goBack
     * pops by decrementing it.
     */
    private int[] history = new int[2];
    private int historyTop = -1;
    private int screenId = -1;
    /**
     * Selects which of the five loaded text sets getText reads.
     */
    private int menuIndex = -1;
    private boolean dirty = false;
    /**
     * URL queued by a select on screen 2; the next handleKey in state 3 opens it and then clears
     * it.
     */
    private String pendingUrl = null;
    private String vodafoneUrl = null;
    private MIDlet midlet = null;
    private boolean ready = false;

    // [0] always loaded, [1] chosen per screen, [2] drawn behind the soft-key labels
    private Image[] images = null;
    private Image[] altImages = null;

    /**
     * Held open only during a load; loadPack closes it and clears resourceOffsets once its reads
     * are done.
     */
    private InputStream resourceStream;
    private int streamLength;
    private int[] resourceOffsets;
    /**
     * Requested resources: bit 1 loads image slot 0, bit 4 loads all three image slots, bit 2
     * loads the text sets and bit 8 loads the fonts.
     */
    private int loadFlags;
    /**
     * Bits of loadFlags currently loaded; the loaders set them, and release clears bits 4 and 8.
     */
    private int loadedFlags;
    private boolean loaded;

    // screen size and redraw state
    private int width = 0;
    private int height = 0;
    private int renderFlags = 0;    // bit0 = draw the layout elements
    private boolean rendering = false;

    // layout arrays per screen
    private int[][] layoutFirst = null;
    private int[][] layoutSecond = null;
    private int[][] layoutThird = null;
    private int[][] currentLayout = null;   // points to the active layout while drawing
    private boolean[] drawn = null;         // per-element "already rendered" flags

    // loaded text arrays: [menuIndex][textId], and the title
    private String[][] texts = null;
    private String title = null;
    /**
     * Height from the most recent measureText call.
     */
    private int textHeight = 0;

    // fonts selected by index 0 and 1
    private FontTable fontPrimary = null;
    private FontTable fontSecondary = null;

    private int lastKey = 0;
    private int lastX = 0;
    private int lastY = 0;
    private int lastAction = 0;

    // unused
    private int[][] layoutFourth = null;
    private int focusIndex = -1;
    private static final String NONE = null;

    private int paintCount = 0;
    private int scrollOffset = 0;

    private int pendingFlags = 0;
    private int activeCount = 0;
    private int spare = 0;
    private int cursorCount = 0;
    private boolean busy = false;
    private boolean paused = false;
    private boolean closed = false;

    private static Font defaultFont = Font.getFont(
        Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /** Opens the given screen with the given text set */
    public final void navigateTo(int screenId, int menuIndex) {
        this.screenId = screenId;
        this.menuIndex = menuIndex;
        // Bit 0 makes the next paint draw the layout elements; paint clears renderFlags
        // afterwards.
        renderFlags |= 1;
        this.history[++historyTop] = screenId;
        // Only five text sets exist (resources 9 to 13), so any other index falls back to set 0.
        if (this.menuIndex < 0 || this.menuIndex >= 5) {
            this.menuIndex = 0;
        }
        // Screen ids other than 1 to 3 keep the loadFlags left by the previous load.
        switch (this.screenId) {
        case 1:
        case 2:
            this.loadFlags = 12;    // all images | fonts
            break;
        case 3:
            this.loadFlags = 1;     // first image only
            break;
        }
        // State 1 plus the immediate handleKey(0) loads the pack synchronously and leaves the
        // screen in state 3, ready to paint.
        this.state = 1;
        this.handleKey(0);
    }

    public MenuScreen(Canvas canvas, MIDlet midlet, int width, int height) {
        this.midlet = midlet;
        this.vodafoneUrl = this.midlet.getAppProperty("Vodafone-Url");
        this.title = this.midlet.getAppProperty("MIDlet-Name");
        if (this.title == null) {
            this.title = "MIDlet Name NOT Found";
        } else {
            int idx;
            // A "Trial" at index 0 drops the first five characters; found anywhere else, the last
            // five characters are cut. Spaces are then trimmed, so "Trial Golf" and "Golf Trial"
            // both give "Golf".
            if ((idx = this.title.indexOf("Trial")) != -1) {
                if (idx == 0) {
                    this.title = this.title.substring("Trial".length());
                } else {
                    this.title = this.title.substring(0, this.title.length() - "Trial".length());
                }
                this.title = this.title.trim();
            }
        }
        this.width = width;
        this.height = height;
        // Title boxes start at x=15 and leave 15 pixels on each side, so a 176-pixel screen gives
        // 146.
        int buttonWidth = this.width - 30;
        // Row 0 draws image slot 0 at the top-left (anchor 20 is TOP|LEFT). Row 1 is a buttonWidth
        // box showing text 1000 with its bottom at y=110; its trailer 7 passes x, y and w to a
        // chained rect 106 pixels high that starts at y=110. Row 2 draws image slot 1 at (23,134).
        // Row 3 draws text 0 in font 0, wrapped to 120 pixels at (100,120), and then text 9 in
        // font 1 directly beneath it.
        this.layoutFirst = new int[][] {
            new int[] { 3, 0, 0, 0, 20, 0, 0 },
            new int[] { 1, 15, 110, buttonWidth, 20, -7816439, 5, 5, 32, 0, 1000, 0, 7, 0, 0, 0, 0, 106, -9924328 },
            new int[] { 3, 0, 23, 134, 20, 1, 0 },
            new int[] { 2, 100, 120, 120, 20, 0, 0, 7, 2, 0, 0, 0, 20, 9, 1 }
        };
        // The rect under the title box is 94 pixels high and chains a 20-pixel font-1 box showing
        // text 2 with 2-pixel padding, placed at the rect's bottom edge. The last row shows text 0
        // in font 1 at (80,118), followed by text 1 in font 0.
        this.layoutSecond = new int[][] {
            new int[] { 3, 0, 0, 0, 20, 0, 0 },
            new int[] { 1, 15, 110, buttonWidth, 20, -7816439, 5, 5, 32, 0, 1000, 0, 7, 0, 0, 0, 0, 94, -9924328,
                          7, 1, 0, 0, 0, 20, -7816439, 2, 2, 0, 0, 2, 1 },
            new int[] { 3, 0, 23, 128, 20, 1, 0 },
            new int[] { 2, 80, 118, 120, 20, 0, 1, 7, 2, 0, 0, 0, 20, 1, 0 }
        };
        this.layoutThird = new int[][] {
            new int[] { 3, 0, 0, 0, 20, 0, 0 }
        };
        // Only the text sets (flag 2) are loaded before the fonts exist; this order works because
        // loadPack touches the fonts only when bit 8 is requested. Texts stay loaded afterwards:
        // loadTexts returns early once texts is set, and release never clears it.
        this.loadPack(2, true);
        // Each FontTable holds the TextRenderer that fontFor returns for its font index.
        this.fontPrimary = new FontTable(this);
        this.fontSecondary = new FontTable(this);
        // The primary font gets a lineGap of -8 instead of the default -2; the secondary uses -5
        // and no letter overlap.
        this.fontPrimary.renderer.lineGap = -8;
        this.fontPrimary.renderer.letterSpacing = -1;
        this.fontPrimary.renderer.spaceWidth = 5;
        this.fontSecondary.renderer.lineGap = -5;
        this.fontSecondary.renderer.letterSpacing = 0;
        this.fontSecondary.renderer.spaceWidth = 5;
    }

    private void loadImages() {
        // Nothing happens unless bit 1 or bit 4 is requested.
        if ((this.loadFlags & 4) == 0 && (this.loadFlags & 1) == 0) {
            return;
        }
        // On release every slot is cleared, so the next load rereads even slot 0.
        if (!this.loaded) {
            if (this.images == null) {
                return;
            }
            for (int i = 0; i < this.images.length; i++) {
                this.images[i] = null;
            }
            this.loadedFlags &= ~4;
            return;
        }
        if (this.images == null) {
            this.images = new Image[3];
        }
        // Slot 0 comes from resource 0 and is kept while it is present.
        if (this.images[0] == null) {
            this.images[0] = this.loadImage(0);
        }
        if ((this.loadFlags & 4) != 0) {
            if (this.images[2] == null) {
                this.images[2] = this.loadImage(1);
            }
            // Slot 1 is reread on every load without a null check, so a screen change swaps in
            // resource 5 for screen 1 or resource 6 for screen 2.
            switch (this.screenId) {
            case 1:
                this.images[1] = this.loadImage(5);
                break;
            case 2:
                this.images[1] = this.loadImage(6);
                break;
            }
            // Only bit 4 is recorded, so a request of bit 1 alone is never marked as loaded.
            this.loadedFlags |= 4;
        }
    }

    private void loadTexts() {
        // Texts load only during a load that requests bit 2, and only once.
        if ((this.loadFlags & 2) == 0 || !this.loaded) {
            return;
        }
        if (this.texts != null) {
            return;
        }
        this.texts = new String[5][];
        for (int i = 0; i < this.texts.length; i++) {
            // Set i comes from resource i+9; a blob that fails to parse leaves that set null.
            this.texts[i] = parseStrings(readResource(i + 9, false));
        }
        this.loadedFlags |= 2;
    }

    private Image loadImage(int resourceId) {
        byte[] data = readResource(resourceId, false);
        return Image.createImage(data, 0, data.length);
    }

    private void reloadPack(boolean load) {
        loadPack(this.loadFlags, load);
    }

    private void loadPack(int flags, boolean load) {
        // A load is skipped when every requested bit is already in loadedFlags; a release always
        // proceeds.
        if (load && (this.loadedFlags & flags) == flags) {
            return;
        }
        if (load) {
            try {
                InputStream stream = this.getClass().getResourceAsStream("/OSData");
                // Total length at open; readResource subtracts available() from it to find its
                // current position.
                this.streamLength = stream.available();
                // Bytes 0x0E 0x00 give a count of 14, and that many 32-bit little-endian offsets
                // follow. The stream is left just past the header for readResource.
                int count = (stream.read() & 0xFF) + ((stream.read() & 0xFF) << 8);
                this.resourceOffsets = new int[count];
                for (int i = 0; i < count; i++) {
                    this.resourceOffsets[i] = (stream.read() & 0xFF)
                        + ((stream.read() & 0xFF) << 8)
                        + ((stream.read() & 0xFF) << 16)
                        + ((stream.read() & 0xFF) << 24);
                }
                this.resourceStream = stream;
            } catch (Exception e) {
            }
        }
        this.loadFlags = flags;
        this.loaded = load;
        // Reads go by ascending resource id: images (0, 1, then 5 or 6), fonts (7, 8), then texts
        // (9 to 13). readResource only skips forward through the stream.
        this.loadImages();
        if ((this.loadFlags & 8) != 0) {
            if (!this.loaded) {
                this.fontPrimary.unload();
                this.fontSecondary.unload();
                this.loadedFlags &= ~8;
            } else {
                if (this.fontPrimary.characters == null) {
                    // With skip=true this only moves the stream past the blob's lead byte, so
                    // FontTable.load reads the font data straight from the stream.
                    this.readResource(7, true);
                    this.fontPrimary.load(this.resourceStream);
                }
                if (this.fontSecondary.characters == null) {
                    this.readResource(8, true);
                    this.fontSecondary.load(this.resourceStream);
                }
                this.loadedFlags |= 8;
            }
        }
        this.loadTexts();
        if (load) {
            // The stream is closed after each load, so a later load reopens the pack and rereads
            // the header.
            this.closeStream();
            this.resourceOffsets = null;
        }
    }

    /** Parses a length-prefixed UTF-8 string array blob */
    private static String[] parseStrings(byte[] data) {
        try {
            int pos = 0;
            // Blob layout: a 16-bit little-endian count, then for each string a 16-bit
            // little-endian byte length and that many UTF-8 bytes. Bytes 01 00 02 00 'h' 'i' give
            // {"hi"}.
            String[] strings = new String[data[pos++] & 0xFF
                | ((data[pos++] & 0xFF) << 8)];
            for (int i = 0; i < strings.length; i++) {
                int len = (data[pos++] & 0xFF) | ((data[pos++] & 0xFF) << 8);
                strings[i] = new String(data, pos, len, "UTF-8");
                pos += len;
            }
            return strings;
        } catch (Exception e) {
            // Any failure, including null or truncated data, gives null instead of a partial
            // array.
            return null;
        }
    }

    /** Returns the blob for a resourceId; if skip=true only advances the stream */
    private byte[] readResource(int resourceId, boolean skip) {
        byte[] data = null;
        try {
            int start = this.resourceOffsets[resourceId];
            // The size comes from the next offset, so resourceId+1 must also be in the table; the
            // 1 subtracted is the lead byte dropped below.
            int size = this.resourceOffsets[resourceId + 1] - start - 1;
            // Offsets count from the pack start: with streamLength 1000 and 950 bytes available
            // the stream is at 50, so a blob at 80 needs a skip of 30.
            int pos = this.streamLength - this.resourceStream.available();
            if (start - pos != 0) {
                this.resourceStream.skip(start - pos);
            }
            this.resourceStream.read();
            // skip=true leaves the stream at the blob data and returns null, so the caller reads
            // the data itself.
            if (!skip) {
                data = new byte[size];
                this.readBytes(data, 0, size);
            }
        } catch (Exception e) {
        }
        return data;
    }

    private int readBytes(byte[] buf, int off, int len) {
        try {
            // Returns the count delivered by one read call, or -1 on an exception.
            return this.resourceStream.read(buf, 0, len);
        } catch (Exception e) {
            return -1;
        }
    }

    private void closeStream() {
        try {
            if (this.resourceStream != null) {
                this.resourceStream.close();
                this.resourceStream = null;
            }
        } catch (Exception e) {
        }
    }

    /** Draws the current screen when a redraw is pending */
    public final void paint(Graphics graphics) {
        // Nothing pending, or a paint already running, means no drawing; the rendering flag blocks
        // reentrant calls.
        if (this.renderFlags == 0 || this.rendering) {
            return;
        }
        this.rendering = true;
        // Only the showing state draws, but the pending flags are cleared in every state.
        if (this.state == 3) {
            switch (this.screenId) {
            case 1:
                this.drawLayout(graphics, this.layoutFirst);
                break;
            case 2:
                this.drawLayout(graphics, this.layoutSecond);
                break;
            case 3:
                this.drawLayout(graphics, this.layoutThird);
                break;
            }
        }
        this.rendering = false;
        // After this, later paints do nothing until navigateTo requests a redraw again.
        this.renderFlags = 0;
    }

    /** Draws the layout elements and, except on screen 3, the soft-key bar */
    private void drawLayout(Graphics graphics, int[][] layout) {
        this.setClip(graphics);
        if ((this.renderFlags & 1) != 0) {
            this.currentLayout = layout;
            // Type-4 elements mark the row they reference as drawn, so the loop skips a row that
            // was already drawn through a reference; the array lives only for this pass.
            this.drawn = new boolean[layout.length];
            for (int i = 0; i < layout.length; i++) {
                if (!this.drawn[i]) {
                    this.drawn[i] = true;
                    this.drawElement(graphics, this.currentLayout[i], 0, 0, 0, 0);
                }
            }
            this.drawn = null;
        }
        if (this.screenId != 3) {
            this.setClip(graphics);
            // Image slot 2 is the soft-key bar, placed by its bottom-left corner 5 pixels in from
            // the left and bottom edges.
            drawImage(graphics, this.images[2], 5, this.height - 5, Graphics.BOTTOM | Graphics.LEFT);
            // Text ids for the left and right labels; -1 leaves that side empty.
            int left = -1;
            int right = -1;
            switch (this.screenId) {
            case 1:
                left = 8;
                right = 7;
                break;
            case 2:
                left = 6;
                right = 7;
                break;
            }
            // This is the centre of the left half between 5-pixel margins: width 176 gives 5 + (83
            // >> 1) = 46, and the right label mirrors it at 176 - 46 = 130.
            int leftX = 5 + ((this.width - 10) / 2 >> 1);
            // Vertical centre of the bar: a height of 208 and a 20-pixel bar give 208 - 5 - 10 =
            // 193.
            int textY = this.height - 5 - (this.images[2].getHeight() >> 1);
            if (left != -1) {
                this.drawText(graphics, 1, this.getText(left), leftX, textY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (right != -1) {
                int rightX = this.width - leftX;
                this.drawText(graphics, 1, this.getText(right), rightX, textY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    private void setClip(Graphics graphics) {
        graphics.setClip(0, 0, this.width, this.height);
    }

    /**
     * Recursive element renderer. params[0] is the type. When params is longer
     * than the type's fixed part, the next int is a flag mask (1=x, 2=y, 4=w,
     * 8=h) selecting which of this element's values are passed on to the
     * chained element that follows it.
     * Types:
     *   0 = filled rect, 5 = filled rect with an absolute bottom edge,
     *   1 = filled box with text, 2 = text, 3 = image,
     *   4 = another element of the current layout by index.
     */
    private void drawElement(Graphics graphics, int[] params, int dx, int dy, int dw, int dh) {
        int type = params[0];
        // Length of each type's fixed part; the value at that index, when present, is the trailer
        // mask, and everything after it is the chained element.
        int lastIdx = type == 0 ? 6 : (type == 1 ? 12 : (type == 2 ? 7 : (type == 3 ? 7 : (type == 4 ? 2 : (type == 5 ? 6 : 0)))));
        int trailer = 0;
        // Values start from the ones passed in, so type 4 forwards them unchanged and types that
        // don't set w or h keep them for the trailer.
        int x = dx;
        int y = dy;
        int w = dw;
        int h = dh;
        boolean hasTrailer = lastIdx < params.length;
        if (hasTrailer) {
            trailer = params[lastIdx];
        }
        switch (type) {
        case 0:
        case 5:
            x = dx + params[1];
            y = dy + params[2];
            w = dw + params[3];
            // Type 5 reads params[4] as an absolute bottom edge: with y = 110 and params[4] = 200
            // the height is 90 plus dh.
            h = type == 0 ? dh + params[4] : dh + (params[4] - y);
            // A value of -1, after the offset is added, means the full screen width or height.
            if (w == -1) {
                w = this.width;
            }
            if (h == -1) {
                h = this.height;
            }
            graphics.setColor(params[5]);
            graphics.fillRect(x, y, w, h);
            // With a chain, y moves to the rect's bottom edge so the next element stacks beneath
            // it.
            if (hasTrailer) {
                y += h;
            }
            break;
        case 1:
            w = dw + params[3];
            h = dh + params[4];
            x = dx + params[1];
            y = dy + params[2];
            if (w == -1) {
                w = this.width;
            }
            if (h == -1) {
                h = this.height;
            }
            String button = this.getText(params[10]);
            // Text wraps to the box width minus the horizontal padding params[6] on each side; a
            // width of 0 turns wrapping off.
            int innerW = w - (params[6] << 1);
            if (w != 0) {
                button = this.wrapText(params[11], button, innerW);
            }
            this.measureText(params[11], button);
            // The box grows to fit the measured text plus the vertical padding params[7] on each
            // side: 30-pixel text with padding 5 gives 40 over a minimum of 20.
            h = Math.max(h, this.textHeight + (params[7] << 1));
            int anchor = params[8];
            // params[8] places the box: BOTTOM puts its bottom edge at y, and VCENTER centres it
            // on y.
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= h;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                y -= h >> 1;
            }
            graphics.setColor(params[5]);
            graphics.fillRect(x, y, w, h);
            this.drawText(graphics, params[11], button, x + params[6], y + params[7], params[9]);
            // For a bottom-anchored box this brings y back to the anchor line, which is why
            // layoutFirst's chained rect starts at y = 110.
            if (hasTrailer) {
                y += h;
            }
            break;
        case 2:
            x = dx + params[1];
            y = dy + params[2];
            w = dw + params[3];
            String text = this.getText(params[5]);
            // params[3] plus dw is the wrap width; 0 leaves the text unwrapped.
            if (w != 0) {
                text = this.wrapText(params[6], text, w);
            }
            this.drawText(graphics, params[6], text, x, y, params[4]);
            if (hasTrailer) {
                // The measured text height moves y down, so a chained text sits on the next line.
                this.measureText(params[6], text);
                y += this.textHeight;
            }
            break;
        case 3:
            Image[] srcImages = this.images;
            // params[1] = 1 picks the altImages set; params[5] is the slot and params[4] the
            // anchor. Image elements never move y for a chain.
            if (params[1] == 1) {
                srcImages = this.altImages;
            }
            x = dx + params[2];
            y = dy + params[3];
            // A non-zero params[6] is a transform and needs drawRegion.
            if (params[6] != 0) {
                drawRegion(graphics, srcImages[params[5]], params[4], params[6], x, y);
            } else {
                drawImage(graphics, srcImages[params[5]], x, y, params[4]);
            }
            break;
        case 4: {
            int refIdx = params[1];
            // Marked before recursing so drawLayout's loop skips this row later; this relies on
            // currentLayout and drawn being set by drawLayout.
            this.drawn[refIdx] = true;
            this.drawElement(graphics, this.currentLayout[refIdx], x, y, w, h);
            break;
            }
        }
        if (hasTrailer) {
            int[] child = new int[params.length - lastIdx - 1];
            System.arraycopy(params, lastIdx + 1, child, 0, child.length);
            // A cleared bit resets that value to 0, so the child's own params become absolute for
            // it; trailer 7 keeps x, y and w but not h.
            if ((trailer & 1) == 0) {
                x = 0;
            }
            if ((trailer & 2) == 0) {
                y = 0;
            }
            if ((trailer & 4) == 0) {
                w = 0;
            }
            if ((trailer & 8) == 0) {
                h = 0;
            }
            this.drawElement(graphics, child, x, y, w, h);
        }
    }

    /**
     * Advances the state machine. keyMask bits 1 and 4 select, bit 2 goes back.
     * Returns 1 = selected, 2 = URL requested/opened, 3 = back, 0 = nothing.
     */
    public final int handleKey(int keyMask) {
        // States 1 and 2 ignore the key and return 0 after loading or releasing; other states
        // return 0 for any key.
        switch (this.state) {
        case 1: // load resources, then show
            this.reloadPack(true);
            this.state = 3;
            break;
        case 2: // release resources
            this.reloadPack(false);
            this.state = 4;
            break;
        case 3: // showing
            // A queued URL comes before the key: the next call opens it whatever was pressed, and
            // that call also returns 2.
            if (this.pendingUrl != null) {
                // open the pending URL
                if (this.pendingUrl.length() > 0) {
                    try {
                        this.midlet.platformRequest(this.pendingUrl);
                    } catch (Exception e) {
                    }
                }
                this.pendingUrl = null;
                return 2;
            }
            switch (this.screenId) {
            case 1:
                // On screen 1, select and back both leave the screen and differ only in the result
                // code.
                if ((keyMask & 1) != 0 || (keyMask & 4) != 0) {
                    this.goBack();
                    return 1;
                }
                if ((keyMask & 2) != 0) {
                    this.goBack();
                    return 3;
                }
                return 0;
            case 2:
                if ((keyMask & 1) != 0 || (keyMask & 4) != 0) {
                    // Select on screen 2 only queues the URL; the request itself happens on the
                    // next handleKey call.
                    this.pendingUrl = this.vodafoneUrl;
                    return 2;
                }
                if ((keyMask & 2) != 0) {
                    this.goBack();
                    return 3;
                }
                return 0;
            }
            break;

        default:
            return 0;
        }
        return 0;
    }

    /** Pops the history and releases the screen's resources */
    private void goBack() {
        // The history entry is only dropped; the previous screen is not reopened here.
        this.historyTop--;
        this.state = 2;
        // The release runs at once and ends in state 4, where paint draws nothing and keys are
        // ignored; the return value of this nested call is discarded.
        this.handleKey(0);
    }

    /** Index 1000 maps to the title text */
    private String getText(int index) {
        // Layouts use text id 1000 for the MIDlet name with "Trial" removed.
        if (index == 1000) {
            return this.title;
        }
        return this.texts[this.menuIndex][index];
    }

    private void drawText(Graphics graphics, int fontIdx, String text, int x, int y, int anchor) {
        this.fontFor(fontIdx).drawString(graphics, text, x, y, anchor);
    }

    private String wrapText(int fontIdx, String text, int maxWidth) {
        return this.fontFor(fontIdx).wrap(text, maxWidth);
    }

    private void measureText(int fontIdx, String text) {
        this.fontFor(fontIdx).measure(text);
        // textHeight is copied from the renderer so drawElement can size boxes and move chained
        // text down.
        this.textHeight = this.fontFor(fontIdx).textHeight;
    }

    private TextRenderer fontFor(int fontIdx) {
        // Font index 0 selects the primary font; any other index selects the secondary.
        if (fontIdx == 0) {
            return this.fontPrimary.renderer;
        }
        return this.fontSecondary.renderer;
    }

    /** Anchor: Graphics.HCENTER, RIGHT, VCENTER, BOTTOM, else top-left; draws with the given transform */
    private static void drawRegion(Graphics graphics, Image image, int anchor, int transform, int x, int y) {
        if (image == null) {
            return;
        }
        try {
            // Anchor offsets are applied by hand from the image size, so the platform call is
            // given anchor 0, the top-left.
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= image.getWidth() >> 1;
            }
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= image.getWidth();
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= image.getHeight() >> 1;
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= image.getHeight();
            }
            graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
        } catch (Exception e) {
        }
    }

    /** Anchor: Graphics.HCENTER, RIGHT, VCENTER, BOTTOM, else top-left */
    private static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        // A null slot is skipped, and any exception while drawing is swallowed.
        if (image == null) {
            return;
        }
        try {
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= image.getWidth() >> 1;
            }
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= image.getWidth();
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= image.getHeight() >> 1;
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= image.getHeight();
            }
            graphics.drawImage(image, x, y, 0);
        } catch (Exception e) {
        }
    }
}
