import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PaletteSheet extends BaseRenderer {

	private static int counter = 0;

	final void paint(Graphics g, int x, int y, int i, int j) {
		super.paint(g, x, y, i, j);
	}

	final void buildImages(int frame, PaletteSheet sheet) {
		if (sheet == null || sheet.pixels == null
				|| sheet.signature != 22018)
			return;

		int d = 0;
		int pixel = 0;
		int srcIndex = 0;

		for (int i = 0; i < rowCount(); i++) {

			int rowWidth = rowWidth(i);
			int rowHeight = rowHeight(i);
			int rowLength = rowWidth * rowHeight;

			srcIndex = sheet.offsets[i];

			rowData(i, 0).getRGB(buffer, 0, rowWidth, 0, 0,
					rowWidth, rowHeight);

			int a = 0;

			/* The alpha of each pixel is the low byte of its entry in the sheet's first palette. */
			for (pixel = 0; pixel < rowLength; pixel++) {
				d = sheet.pixels[srcIndex++] & 0xFF;
				d = sheet.palette[0][d];
				a = d & 0xFF;
				buffer[pixel] = buffer[pixel] & 0x00FFFFFF | a << 24;
			}

			images[0][i] = Image.createRGBImage(buffer, rowWidth, rowHeight, true);
		}
	}
}
