/*
 * Enum with a single value; PageConfigBuilder defaults to QR_CODE.
 */
package app.capture;

/**
 * Which symbols a capture page looks for.
 */
public enum ScanMode {
    QR_CODE
}
