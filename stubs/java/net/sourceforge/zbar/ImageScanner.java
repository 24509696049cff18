/*
 * Stand-in for ZBar's ImageScanner (net.sourceforge.zbar), written for this app: scanImage hands
 * the Y800 frame to ZXing (com.google.zxing core) and keeps what it decodes for getResults.
 * Symbol types use ZBar's numbers; each is mapped to the ZXing format that reads it.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    /** ZBar symbol type numbers and the ZXing format for each, index by index. */
    private static final int[] TYPES = {
            8, 9, 12, 13, 25, 34, 35, 38, 39, 57, 64, 93, 128
    };
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128
    };

    private final boolean[] enabled = new boolean[TYPES.length];
    private int xDensity = 1;
    private int yDensity = 1;
    private List<Symbol> results = new ArrayList<Symbol>();

    public ImageScanner() {
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = true;
        }
    }

    /**
     * symbology 0 applies the setting to every symbol type. Densities: ZXing chooses its own
     * sampling, so a density only counts as 0 (that direction off) or not; with both off nothing
     * is scanned.
     */
    public void setConfig(int symbology, int config, int value) {
        if (config == Config.ENABLE) {
            for (int i = 0; i < TYPES.length; i++) {
                if (symbology == 0 || symbology == TYPES[i]) {
                    enabled[i] = value != 0;
                }
            }
        } else if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Returns how many symbols were found in the image (0 for none). */
    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (int i = 0; i < TYPES.length; i++) {
            if (enabled[i]) {
                formats.add(FORMATS[i]);
            }
        }
        if (formats.isEmpty() || (xDensity == 0 && yDensity == 0)) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);

        int w = image.getWidth();
        int h = image.getHeight();
        // The image's format is never read: whatever it says, the first width*height bytes are
        // taken as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), w, h,
                0, 0, w, h, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(bitmap, hints);
            for (Result r : found) {
                results.add(new Symbol(typeOf(r.getBarcodeFormat()), r.getText()));
            }
        } catch (NotFoundException e) {
            // nothing in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    private static int typeOf(BarcodeFormat format) {
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                return TYPES[i];
            }
        }
        return 0;
    }
}
