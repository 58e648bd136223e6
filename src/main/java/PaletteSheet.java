/*
 * Rebuilds each row image of the first image set, keeping the current image's RGB and taking
 * per-pixel alpha from another sheet's palette via its pixel bytes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PaletteSheet extends BaseRenderer {

	private static int counter = 0;

	final void paint(Graphics g, int x, int y, int i, int j) {
		super.paint(g, x, y, i, j);
	}

	final void buildImages(int frame, PaletteSheet sheet) {
		// Leaves images unchanged unless the sheet has pixels and signature 22018.
		if (sheet == null || sheet.pixels == null
				|| sheet.signature != 22018)
			return;

		for (int i = 0; i < rowCount(); i++) {

			int rowWidth = rowWidth(i);
			int rowHeight = rowHeight(i);
			int rowLength = rowWidth * rowHeight;

			// Reads from this row's offset onward, one byte per pixel.
			int srcIndex = sheet.offsets[i];

			rowData(i, 0).getRGB(buffer, 0, rowWidth, 0, 0,
					rowWidth, rowHeight);

			/* The alpha of each pixel is the low byte of its entry in the sheet's first palette. */
			for (int pixel = 0; pixel < rowLength; pixel++) {
				// The mask makes the signed byte an index from 0 to 255.
				int alpha = sheet.palette[0][sheet.pixels[srcIndex++] & 0xFF] & 0xFF;
				// Alpha 0x80 over 0xFF112233 gives 0x80112233.
				buffer[pixel] = buffer[pixel] & 0x00FFFFFF | alpha << 24;
			}

			images[0][i] = Image.createRGBImage(buffer, rowWidth, rowHeight, true);
		}
	}
}
