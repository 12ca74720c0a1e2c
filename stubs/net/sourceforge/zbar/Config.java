/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar), which no package registry serves:
 * only the members the scan screen calls. Decoding is handed to ZXing core.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
