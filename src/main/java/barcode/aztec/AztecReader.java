package barcode.aztec;

import app.barcode.aztec.decoder.Decoder;
import app.barcode.aztec.detector.Detector;
import app.barcode.common.DecoderResult;

import java.util.List;
import java.util.Map;

import app.barcode.result.BarcodeFormat;
import app.barcode.result.BinaryBitmap;
import app.barcode.result.DecodeHintType;
import app.barcode.result.FormatException;
import app.barcode.result.NotFoundException;
import app.barcode.result.Reader;
import app.barcode.result.Result;
import app.barcode.result.ResultMetadataType;
import app.barcode.result.ResultPoint;

/**
 * Decodes an Aztec symbol by trying the normal image, then the mirrored one, before failing.
 */
public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {

        Result result = null;
        DecoderResult decoderResult = null;
        int errorsCorrected = 0;

        NotFoundException nfe = null;
        FormatException fe = null;
        ResultPoint[] points = null;

        // One detector serves both attempts and is built from the image's black matrix.
        Detector detector = new Detector(image.getBlackMatrix());

        // First pass reads the image unmirrored. Its exception is kept so a later failure can
        // rethrow it.
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            errorsCorrected = detectorResult.getWordSize();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException error) {
            nfe = error;
        } catch (FormatException error) {
            fe = error;
        }

        // Retry on the mirrored image; the first attempt's failure takes precedence.
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                errorsCorrected = detectorResult.getWordSize();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException error) {
                // At most one of nfe and fe is set. The second pass's own error is thrown only if
                // the first pass recorded none.
                if (nfe != null) {
                    throw nfe;
                }
                if (fe != null) {
                    throw fe;
                }
                throw error;
            }
        }

        if (hints != null) {
            android.support.v4.media.session.b_2.a(hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK));
        }

        // Points come from whichever pass succeeded. The timestamp is taken at decode time.
        result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());
        // Byte segments and EC level are optional metadata, added only when the decoder supplied
        // them.
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        errorsCorrected += decoderResult.getErrorsCorrected();
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, errorsCorrected);
        // The identifier is "]z" followed by the decoder's modifier. For example, modifier 0 gives
        // "]z0".
        result.putMetadata(
                ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.getSymbologyModifier());
        return result;
    }

    /**
     * The reader has no fields, so there is nothing to reset between calls.
     */
    @Override
    public void reset() {}
}
