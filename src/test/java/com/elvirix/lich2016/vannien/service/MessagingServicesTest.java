/*
 * Drives CustomFirebaseMessagingService and DataMessagingService directly through
 * onMessageReceived and onNewToken, with a local CalendarBackend as the server. The tests check
 * three things. A notification payload is shown with a tap intent to MainActivity carrying its
 * url. Only a data message whose "type" names a known task runs that task. A new token is
 * registered with the package and device model, the id the backend returns is stored in
 * UserPreferences, and sendUserInfo then posts under that id. Backend replies arrive
 * asynchronously, so those checks poll with await.
 */
package com.elvirix.lich2016.vannien.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.elvirix.lich2016.vannien.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.base.core.common.net.RequestQueueManager;
import app.base.core.common.prefs.UserPreferences;
import backend.CalendarBackend;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServicesTest {
    private Context context;
    private NotificationManager manager;
    private CalendarBackend backend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        backend = new CalendarBackend(0);
        System.setProperty(RequestQueueManager.BACKEND_SETTING, "http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(RequestQueueManager.BACKEND_SETTING);
    }

    /**
     * With notification true, adds a title and body under the "gcm.n." keys. The data varargs are
     * then read as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static RemoteMessage message(boolean notification, String... data) {
        Bundle bundle = new Bundle();
        if (notification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Giỗ Tổ Hùng Vương");
            bundle.putString("gcm.n.body", "Mùng 10 tháng 3");
        }
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Checks done before each pause, then idles the main looper so posted callbacks run and sleeps
     * 20 ms. Fails with "timed out" once 10 seconds have passed without done turning true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void notificationPayloadOpensItsLinkThroughMainActivity() {
        FirebaseMessagingService[] services = {
                Robolectric.buildService(CustomFirebaseMessagingService.class).create().get(),
                Robolectric.buildService(DataMessagingService.class).create().get()};
        for (FirebaseMessagingService service : services) {
            // Clears the previous service's notification so the count of one below belongs to this
            // service alone.
            manager.cancelAll();
            service.onMessageReceived(message(true, "url", "https://lunar-calendar.example/gio-to"));

            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Giỗ Tổ Hùng Vương", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra("notification", false));
            assertEquals("https://lunar-calendar.example/gio-to", tap.getStringExtra("app_url"));
        }
    }

    @Test
    public void dataMessageRunsTheTaskItsTypeNames() {
        DataMessagingService service = Robolectric.buildService(DataMessagingService.class).create().get();
        // A "task" key and an unknown type must both be ignored, leaving no notification.
        service.onMessageReceived(message(false, "task", "fetch-daily-notification"));
        service.onMessageReceived(message(false, "type", "no-such-task"));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(message(false, "type", "fetch-daily-notification"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The expected title is read from the backend's "default" entry, since no message was put
        // for today.
        assertEquals(backend.messages.get("default")[0],
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void newTokenIsRegisteredAndTheAnsweredIdIsSentWithUserInfo() throws Exception {
        FirebaseMessagingService[] services = {
                Robolectric.buildService(CustomFirebaseMessagingService.class).create().get(),
                Robolectric.buildService(DataMessagingService.class).create().get()};
        for (FirebaseMessagingService service : services) {
            // Resetting the id to empty is what lets await detect when this service's registration
            // reply has been stored.
            UserPreferences.setUserId(context, "");
            // A token unique to each service ties the device entry to the registration that
            // produced it.
            String token = "token-" + service.getClass().getSimpleName();
            service.onNewToken(token);
            await(() -> !UserPreferences.getUserId(context).isEmpty());

            // The backend keys devices by the id it generated, so this lookup succeeds only if the
            // app stored that id.
            Map<String, String> device = backend.devices.get(UserPreferences.getUserId(context));
            assertEquals(token, device.get("token"));
            assertEquals(context.getPackageName(), device.get("package"));
            assertEquals(Build.MODEL, device.get("device"));
        }

        String id = UserPreferences.getUserId(context);
        // The backend keeps user info only for an id it has registered and answers 404 otherwise,
        // so this post depends on the id stored above.
        DataMessagingService.sendUserInfo(context);
        await(() -> backend.users.containsKey(id));
        assertEquals("1", backend.users.get(id).get("version"));
    }
}
