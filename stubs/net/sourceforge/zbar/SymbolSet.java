/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar), which no package registry serves:
 * only the members the scan screen calls. Decoding is handed to ZXing core.
 */
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/**
 * The codes found in the last scanned frame.
 */
public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
