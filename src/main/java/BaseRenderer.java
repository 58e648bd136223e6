import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of rows (rectangular pieces of a picture) kept as palette indices,
 * and the images drawn from them. Its owner fills the fields.
 */
public class BaseRenderer {

	// pixel format: 22018 is one byte (a palette index) a pixel
	int signature;
	// all rows' palette indices, row by row; offsets[i] is where row i starts
	byte[] pixels;
	int[] offsets;
	int[] rowWidths;
	int[] rowHeights;
	// palettes of ARGB colours
	int[][] palette;
	// scratch pixels, large enough for the largest row
	int[] buffer;
	// images[p][i] is row i drawn with palette p
	Image[][] images;

	int rowCount() {
		return offsets.length;
	}

	int rowWidth(int i) {
		return rowWidths[i];
	}

	int rowHeight(int i) {
		return rowHeights[i];
	}

	// The image of row i with palette p, built the first time it is asked for
	Image rowData(int i, int p) {
		// Built on first use with one slot per palette and row, so palette and offsets must be set
		// before the first call.
		if (images == null)
			images = new Image[palette.length][rowCount()];
		if (images[p][i] == null) {
			int length = rowWidth(i) * rowHeight(i);
			// One scratch array serves every row and is only replaced when a row needs more pixels
			// than it holds.
			if (buffer == null || buffer.length < length)
				buffer = new int[length];
			for (int k = 0; k < length; k++)
				buffer[k] = palette[p][pixels[offsets[i] + k] & 0xFF];
			// Row i's pixels start at offsets[i] and run width times height long; true keeps each
			// colour's alpha.
			images[p][i] = Image.createRGBImage(buffer, rowWidth(i), rowHeight(i), true);
		}
		return images[p][i];
	}

	/**
	 * j picks the palette, as p does in rowData.
	 */
	void paint(Graphics g, int x, int y, int i, int j) {
		g.drawImage(rowData(i, j), x, y, Graphics.TOP | Graphics.LEFT);
	}
}
