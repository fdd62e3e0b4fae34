/*
 * Camera setup hooks for scanning. Each method gets a CameraX builder and by default just builds
 * it; a subclass overrides one to change the builder first.
 */
package app.scan.config;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;

public abstract class ScanConfig {

    public CameraSelector configureInput(CameraSelector.Builder builder) {
        return builder.build();
    }

    public ImageAnalysis configureOutput(ImageAnalysis.Builder builder) {
        return builder.build();
    }

    public Preview configureSession(Preview.Builder builder) {
        return builder.build();
    }

}
