/*
 * Carries an Aztec detection: the sampled bit matrix and corner points held by DetectorResult,
 * plus the symbol parameters compact form, data block count, layer count and word size. All four
 * are set once in the constructor and only read afterwards.
 */
package barcode.aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

    public final boolean compact;
    public final int dataBlocks;
    public final int layers;
    public final int wordSize;

    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points, boolean compact, int dataBlocks, int layers, int wordSize) {
        super(bits, points);
        this.compact = compact;
        this.layers = layers;
        this.dataBlocks = dataBlocks;
        this.wordSize = wordSize;
    }

    public int getWordSize() {
        return wordSize;
    }

    public int getLayers() {
        return layers;
    }

    public int getDataBlocks() {
        return dataBlocks;
    }

    public boolean isCompact() {
        return compact;
    }
}
