package app.scan.config;

import android.content.Context;

import y.t_2;

public abstract class ScanConfigFactory {

    public static ScanConfig createWithLimit(Context context, int limit) {
        return new DefaultScanConfig(context) {
            @Override
            public t_2 configureInput(t_2.a_2 builder) {
                // -1 means no limit. Any other value, even 0 or a negative one, reaches the
                // builder.
                if (limit != -1) {
                    builder.d(limit);
                }

                return super.configureInput(builder);
            }
        };
    }
}
