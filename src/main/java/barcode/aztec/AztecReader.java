/*
 * Decodes an Aztec symbol as a zxing Reader. It detects on the image's black matrix and decodes,
 * and if that yields nothing it detects again in mirrored mode. A success becomes a Result with
 * text, raw bytes, bit count and points, plus metadata for byte segments, error-correction level,
 * corrected errors and symbology identifier. The reader keeps no state, so reset has nothing to
 * clear.
 */
package barcode.aztec;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {

        Result result = null;
        DecoderResult decoderResult = null;
        int errorsCorrected = 0;

        NotFoundException nfe = null;
        FormatException fe = null;
        ResultPoint[] points = null;

        // One Detector serves both attempts; getBlackMatrix can itself throw NotFoundException
        // before either attempt.
        Detector detector = new Detector(image.getBlackMatrix());

        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            errorsCorrected = detectorResult.getErrorsCorrected();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException error) {
            nfe = error;
        } catch (FormatException error) {
            fe = error;
        }

        // Retry on the mirrored image; the first attempt's failure takes precedence.
        if (decoderResult == null) {
            try {
                // Points and the detector's error count from this attempt replace any left by the
                // first.
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                errorsCorrected = detectorResult.getErrorsCorrected();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException error) {
                // Example: first attempt FormatException, mirrored NotFoundException, so the
                // FormatException is thrown; the mirrored error surfaces only when the first
                // attempt recorded no exception.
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
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // points is set here, since whichever attempt succeeded assigned it.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The total adds detector and decoder corrections: 2 corrected in detection and 5 in
        // decoding give 7.
        errorsCorrected += decoderResult.getErrorsCorrected();
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, errorsCorrected);
        // The identifier is "]z" followed by the decoder's symbology modifier, so modifier 0 gives
        // "]z0".
        result.putMetadata(
                ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.getSymbologyModifier());
        return result;
    }

    @Override
    public void reset() {}
}
