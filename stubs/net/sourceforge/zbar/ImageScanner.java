/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar), which no package registry serves:
 * only the members the scan screen calls. Decoding is handed to ZXing core.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    /**
     * ZXing reads every line of the frame, so the scan densities change nothing here.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /**
     * Scans the frame; returns how many codes were found, 0 for none.
     */
    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            symbols.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        results = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
