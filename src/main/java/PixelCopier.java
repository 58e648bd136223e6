import javax.microedition.lcdui.Image;

public final class PixelCopier {

	// Copies the ARGB pixels of a rectangle of src into dst, as Image.getRGB does
	static void copy(Image src, int[] dst, int offset, int scanlength, int x, int y, int width, int height) {
		src.getRGB(dst, offset, scanlength, x, y, width, height);
	}
}
