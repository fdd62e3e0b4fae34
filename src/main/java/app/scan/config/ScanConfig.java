package app.scan.config;

import y.i0_2;
import y.k1_2;
import y.t_2;

/**
 * Each hook builds from the builder unchanged; subclasses adjust the builder first, then call
 * super.
 */
public abstract class ScanConfig {

    public t_2 configureInput(t_2.a_2 builder) {
        return builder.b();
    }

    public i0_2 configureOutput(i0_2.c_2 builder) {
        return builder.c();
    }

    public k1_2 configureSession(k1_2.a_2 builder) {
        return builder.c();
    }

}
