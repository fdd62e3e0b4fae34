/*
 * Wraps zxing's MultiFormatReader for two inputs. A Bitmap is turned into an RGB luminance source
 * and decoded with QR-only hints; a luminance source is decoded with the caller's hints, which is
 * the path used for each camera frame. Every call makes its own reader, and both paths copy the
 * shared HINTS before adding formats.
 */
package app.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.log.LogUtils;

/**
 * Decodes QR codes with zxing, from a whole image (album pick) or from a camera frame.
 */
public final class QrDecoder {

    /** Text is read as UTF-8 so that names in any script survive. */
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes zxing spend more time on each image looking for a code.
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private QrDecoder() {
    }

    /**
     * Returns the text of the QR code in the image, or null when none is found.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. a 1080 by 1920 image needs 2,073,600 ints, about 8 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // This is a copy, so adding POSSIBLE_FORMATS leaves the shared HINTS unchanged.
        Map<DecodeHintType, Object> hints = new EnumMap<>(HINTS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        Result result = decode(new RGBLuminanceSource(width, height, pixels), hints);
        return result == null ? null : result.getText();
    }

    /**
     * Decodes one luminance source; a source holding no readable code gives null.
     */
    public static Result decode(LuminanceSource source, Map<DecodeHintType, ?> hints) {
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // An inverted image (light code on dark ground) gets a second try.
            try {
                return reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())), hints);
            } catch (ReaderException ignored) {
                return null;
            }
        } catch (RuntimeException e) {
            // Any other runtime failure inside zxing is logged as a warning and also gives null,
            // so callers see a single failure value.
            LogUtils.logException(e);
            return null;
        } finally {
            // The reader is reset on every path, including the returns inside the try blocks,
            // because finally runs after them.
            reader.reset();
        }
    }
}
