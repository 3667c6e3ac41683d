package com.elvirix.lich2016.vannien.utils;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Analytics through the Facebook app events logger, one instance per process. The SDK needs the
 * com.facebook.sdk.ApplicationId meta-data in the manifest.
 */
public class AppEventsController {
    private static AppEventsController instance;

    private final AppEventsLogger logger;

    private AppEventsController(Context appContext) {
        logger = AppEventsLogger.newLogger(appContext);
    }

    /** The SDK is initialised here on first use, with the application context. */
    @SuppressWarnings("deprecation")
    public static synchronized AppEventsController getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(appContext);
            }
            instance = new AppEventsController(appContext);
        }
        return instance;
    }

    /** Reports the app as activated (an app launch). */
    public void activateApp(Context context) {
        AppEventsLogger.activateApp((Application) context.getApplicationContext());
    }

    public void log(String event) {
        logger.logEvent(event);
    }
}
