/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar), which no package registry serves:
 * only the members the scan screen calls. Decoding is handed to ZXing core.
 */
package net.sourceforge.zbar;

/**
 * A frame to scan; "Y800" is 8-bit grey, one byte a pixel, row after row.
 */
public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
