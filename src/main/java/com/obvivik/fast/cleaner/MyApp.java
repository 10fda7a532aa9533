package com.obvivik.fast.cleaner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lorratec.resident.job.ResidentJobService;
import com.obvivik.fast.cleaner.svc.BackgroudWorkService;

import app.core.AlarmScheduler;
import app.core.AppManager;

/**
 * The application: keeps the context for the app's statics and tells whether the app came back
 * from the background.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyApp sInstance;
    private int mStartedActivities;
    private boolean mInBackground;
    private boolean mFromBackground;

    public static MyApp getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
        AppManager.create(this);
        AppManager.getInstance().init();
        startBackgroundWork();
    }

    /** Joins the background work: config tasks, the logo alarm and the resident job. */
    private void startBackgroundWork() {
        BackgroudWorkService.startWithAction(this, BackgroudWorkService.ACTION_APP_START);
        AlarmScheduler.scheduleLogoAlarm(this);
        ResidentJobService.scheduleJob(this, 15 * 60 * 1000L);
    }

    /**
     * True while the screen in front was started after all of the app's screens had been stopped
     * (not for a screen that is only recreated, as on rotation).
     */
    public boolean isFromBackground() {
        return mFromBackground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mFromBackground = mInBackground;
        mInBackground = false;
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        mInBackground = mStartedActivities == 0 && !activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
