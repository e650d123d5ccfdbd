/*
 * Loads AppConfig from resources when the process starts, before any activity can read it.
 */
package com.teltarel.rxpharmacy.config;

import android.app.Application;

public class RxApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
