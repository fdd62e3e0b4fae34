/*
 * Takes the scanned text from a capture result intent by ScanContract.RESULT_KEY, and gives null
 * for a null intent or one without that extra.
 */
package scan;

import android.content.Intent;

import app.scan.ScanContract;

/**
 * Reads what a capture screen returned.
 */
public final class ScanIntentUtil {

    private ScanIntentUtil() {
    }

    /** The decoded text, or null when the intent carries none. */
    public static String getResultText(Intent data) {
        return data == null ? null : data.getStringExtra(ScanContract.RESULT_KEY);
    }
}
