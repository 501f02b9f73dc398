/*
 * Stand-in for zbar's Android binding (net.sourceforge.zbar), a native library that no registry
 * serves: an image handed to ImageScanner.scanImage, here as ARGB pixels (as
 * Bitmap.getPixels gives them).
 */
package net.sourceforge.zbar;

/**
 * The pixels of a picture to scan.
 */
public class Image {

    private final int width;
    private final int height;
    private int[] data;

    /**
     * @param format the pixel format's name (zbar's four-character code)
     */
    public Image(int width, int height, String format) {
        // The format is ignored here and the pixels are always read as ARGB, whereas zbar reads
        // the data by its format.
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @param data width * height ARGB pixels, row by row
     */
    public void setData(int[] data) {
        this.data = data;
    }

    int[] getPixels() {
        return data;
    }
}
