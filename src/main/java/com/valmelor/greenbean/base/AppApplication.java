/*
 * Sets up app-wide services once per process: the base context is wrapped for the chosen language,
 * then onCreate starts the toast helper, the Bluetooth manager and language support.
 */
package com.valmelor.greenbean.base;

import android.app.Application;
import android.content.Context;

import com.hjq.language.MultiLanguages;
import com.hjq.toast.Toaster;
import com.valmelor.greenbean.ble.BleManager;

public class AppApplication extends Application {


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(MultiLanguages.attach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Toaster.init(this);
        BleManager.getInstance().init(this);
        MultiLanguages.init(this);
    }
}
