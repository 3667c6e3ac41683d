/*
 * Schedules and runs an hourly background job through WorkManager that triggers the daily
 * notification fetch task. schedule enqueues the job under one unique name after a ten-minute
 * initial delay and keeps any instance already scheduled. Each run of doWork hands the stored
 * context to TaskRunner and reports success or failure back to WorkManager.
 */
package com.elvirix.lich2016.vannien.service;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.core.common.net.ErrorLogger;
import app.base.core.common.tasks.TaskRunner;

import java.util.concurrent.TimeUnit;

/**
 * Periodic background worker that runs the daily notification fetch through WorkManager.
 */
public class CalendarJobWorker extends Worker {
    /**
     * Context given by WorkManager, kept so that doWork can pass it to TaskRunner.
     */
    public Context context;

    public CalendarJobWorker(@NonNull Context context,
                             @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    public static void schedule(final Context context) {
        // 600 seconds is ten minutes. KEEP leaves an existing work with the same unique name
        // untouched, so repeated calls do not restart its timer.
        enqueue(context, 600, TimeUnit.SECONDS, ExistingPeriodicWorkPolicy.KEEP);
    }

    public static void enqueue(final Context context, int delay, TimeUnit delayUnit,
                               ExistingPeriodicWorkPolicy existingWorkPolicy) {
        Constraints constraints = new Constraints.Builder().build();

        // Repeats every hour. Empty constraints let it run regardless of network or
        // charging state.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CalendarJobWorker.class,
                DateUtils.HOUR_IN_MILLIS, TimeUnit.MILLISECONDS)
                .setInitialDelay(delay, delayUnit)
                .setConstraints(constraints)
                .build();

        // The fixed unique name ties every enqueue call to one periodic work, and the policy
        // decides whether a new request replaces the existing one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("calendar_fetcher", existingWorkPolicy, request);
    }


    @Override
    public void onStopped() {

    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            TaskRunner.run(this.context, TaskRunner.FETCH_DAILY_NOTIFICATION);
            return ListenableWorker.Result.success();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return ListenableWorker.Result.failure();
        }
    }
}
