/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar), which no package registry serves:
 * only the members the scan screen calls. Decoding is handed to ZXing core.
 */
package net.sourceforge.zbar;

/**
 * A decoded code.
 */
public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
