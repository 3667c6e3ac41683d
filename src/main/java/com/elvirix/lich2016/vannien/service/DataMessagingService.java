/*
 * Firebase messaging service that posts device tokens and user details as JSON to a token endpoint
 * through a shared Volley queue. It also turns incoming messages into notifications or handler
 * calls. sendToken registers a token and, on a successful response, stores the server-assigned id
 * in UserPreferences, which sendUserInfo later reuses. Every request URL carries a current-time
 * query parameter.
 */
package com.elvirix.lich2016.vannien.service;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.base.core.common.net.ErrorLogger;
import app.base.core.common.net.RequestQueueManager;
import app.base.core.common.notification.NotificationHelper;
import app.base.core.common.prefs.UserPreferences;
import app.base.core.common.tasks.handlers.DataMessageHandler;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessagingService extends FirebaseMessagingService {
    public static final String tokenUrl = "https://api.calendar-backend.example/messaging/token";

    /**
     * Appends the current epoch milliseconds as parameter "t", so each call yields a distinct URL:
     * the base URL followed by "?t=" and that number.
     */
    public static String buildTokenUrl() {
        Uri.Builder builder = Uri.parse(tokenUrl).buildUpon();
        builder.appendQueryParameter("t", String.valueOf(new Date().getTime()));

        return builder.toString();
    }

    private void storeId(JSONObject res) {
        // optString returns an empty string when "id" is missing, so a response without an id
        // leaves the stored id unchanged.
        String id = res.optString("id");

        if (!id.isEmpty()) {
            UserPreferences.setUserId(this, id);
        }
    }

    public static void sendUserInfo(Context context) {
        String id = UserPreferences.getUserId(context);

        // Nothing is sent while the stored user id is empty.
        if (!id.isEmpty()) {
            JSONObject params = new JSONObject();

            try {
                params.putOpt("id", id);

                // "premium" and "version" are optional fields, added only when set. A version of 0
                // or less is left out, and sendToken applies the same rule.
                if (UserPreferences.isPremium(context)) {
                    params.putOpt("premium", 1);
                }

                int version = UserPreferences.getVersion(context);

                if (version > 0) {
                    params.putOpt("version", version);
                }

                // The success callback discards the response, and errors are only logged.
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        buildTokenUrl(),
                        params,
                        Object::toString,
                        ErrorLogger::log
                );

                RequestQueueManager.getInstance(context).addToRequestQueue(request);
            } catch (JSONException e) {
                // absorb exception
            }
        }
    }

    /**
     * Any JSONException from putOpt is thrown to the caller, and both callers here log it.
     */
    public final void sendToken(String token) throws JSONException {
        JSONObject params = new JSONObject();

        params.putOpt("token", token);
        params.putOpt("package", getApplicationContext().getPackageName());
        params.putOpt("device", Build.MODEL);

        if (UserPreferences.isPremium(this)) {
            params.putOpt("premium", 1);
        }

        int version = UserPreferences.getVersion(this);

        if (version > 0) {
            params.putOpt("version", version);
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                buildTokenUrl(),
                params,
                this::storeId,
                ErrorLogger::log
        );

        RequestQueueManager.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            String link = remoteMessage.getData().get("url");
            NotificationHelper.showNotification(this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    link);
        } else {
            Map<String, String> data = remoteMessage.getData();

            // A data-only message reaches DataMessageHandler only when it has a "type" key, whose
            // value selects the handling. Other data messages are dropped.
            if (!data.isEmpty() && data.containsKey("type")) {
                DataMessageHandler.getInstance().handle(this, data.get("type"), remoteMessage.getData());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // A token that fails to serialise is logged, and no request is queued.
        try {
            sendToken(token);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
