package com.dravalor.jpos.image;

/**
 * Stand-in for MobileImageConverter of the Dravalor printer SDK (com.dravalor.jpos, outside code
 * that no registry serves). Turns the [x][y] luminance values from ImageLoader into the bit image
 * of ZPL's ^GF: row after row, most significant bit first, 1 for a black dot.
 */
public class MobileImageConverter {

	public int getByteWidth(int width) {
		return (width + 7) / 8;
	}

	/**
	 * Pixels darker than threshold become black dots; each row is padded to whole bytes.
	 */
	public byte[] convertBitImage(int[][] pixels, int threshold) {
		int width = pixels.length;
		int height = pixels[0].length;
		int byteWidth = getByteWidth(width);
		byte[] image = new byte[byteWidth * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (pixels[x][y] < threshold) {
					image[y * byteWidth + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return image;
	}
}
