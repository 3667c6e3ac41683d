package app.base.core.common.tasks.handlers;

import android.content.Context;

import app.base.core.common.net.ErrorLogger;
import app.base.core.common.tasks.TaskRunner;

import java.util.Map;

/** Handles data messages: the message's type names the task to run. */
public class DataMessageHandler {
    private static final DataMessageHandler instance = new DataMessageHandler();

    public static DataMessageHandler getInstance() {
        return instance;
    }

    /** Runs the task the type names; an unknown or failing one is logged and dropped. */
    public void handle(Context context, String type, Map<String, String> data) {
        try {
            TaskRunner.run(context, type);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
