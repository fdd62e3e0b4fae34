/*
 * Builds a scan configuration that can restrict the camera to one lens facing. A lensFacing of -1
 * means no restriction; any other value goes to requireLensFacing before the inherited
 * configureInput builds the selector.
 */
package app.scan.config;

import android.content.Context;

import androidx.camera.core.CameraSelector;

public abstract class ScanConfigFactory {

    public static ScanConfig createWithLimit(Context context, int lensFacing) {
        return new DefaultScanConfig(context) {
            @Override
            public CameraSelector configureInput(CameraSelector.Builder builder) {
                if (lensFacing != -1) {
                    builder.requireLensFacing(lensFacing);
                }

                return super.configureInput(builder);
            }
        };
    }
}
