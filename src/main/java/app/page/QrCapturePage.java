/*
 * Supplies decode hints for QR-only capture. Each call copies QrDecoder's shared HINTS into a new
 * map and adds QR_CODE as the only possible format, matching what QrDecoder uses for album images,
 * so a caller may change the returned map without touching the shared one.
 */
package app.page;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.capture.PageConfigBuilder;
import app.config.PageConfig;
import app.decode.QrDecoder;

/**
 * Capture page for QR codes: frames are decoded as QR only, with UTF-8 text.
 */
public class QrCapturePage extends PageConfig {

    public QrCapturePage(PageConfigBuilder builder) {
        super(builder);
    }

    @Override
    public Map<DecodeHintType, Object> getDecodeHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(QrDecoder.HINTS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        return hints;
    }
}
