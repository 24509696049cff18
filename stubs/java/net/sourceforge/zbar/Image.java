/*
 * Stand-in for ZBar's Image (net.sourceforge.zbar), written for this app: a frame handed to
 * ImageScanner.scanImage. Only the "Y800" (also "GREY") format is read: one luminance byte per
 * pixel, row by row, which is also the start of an NV21 camera preview buffer.
 */
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getFormat() {
        return format;
    }

    byte[] getData() {
        return data;
    }
}
