/*
 * Sets up app-wide services once per process, before any activity runs. It activates the event
 * logger and configures and starts OneSignal with handlers for received and opened notifications.
 * It then sends OneSignal tags that describe the install.
 */
package com.elvirix.lich2016.vannien;

import android.app.Application;

import com.elvirix.lich2016.vannien.utils.AppEventsController;
import com.elvirix.lich2016.vannien.utils.RichNotificationOpenedHandler;
import com.elvirix.lich2016.vannien.utils.RichNotificationReceivedHandler;
import com.elvirix.lich2016.vannien.utils.Util;

import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyApplication extends Application {
	
	public AppEventsController appEvent;
	
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored on the application, so activities can reach the same event controller.
        appEvent = AppEventsController.getInstance(getApplicationContext());
		appEvent.activateApp(getApplicationContext());
		OneSignal.Builder builder = OneSignal.startInit(this);
		builder.a(false);
        builder.setNotificationReceivedHandler(new RichNotificationReceivedHandler(this));
        builder.setNotificationOpenedHandler(new RichNotificationOpenedHandler(this));
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
		builder.b(true);
		// Handlers and display options take effect only if they are set before init.
		builder.init();

        // The tags always include the package name. A flag tag and an event are added only when
        // one particular package is installed. Any exception is printed and ignored, so startup
        // goes on.
        try{
			JSONObject tags = new JSONObject();
			tags.put("APP_PNAME", getPackageName());
			if (Util.checkPackageName(getApplicationContext(), "com.lazada.android")) {
				tags.put("com_lazada_android", "TRUE");
				appEvent.log("com_lazada_android");
			}
			OneSignal.sendTags(tags);
		}catch(Exception e){
			e.printStackTrace();
		}
    }

}
