package app.image;

import android.app.Application;
import android.content.Context;

import jobs.AppJobConfig;

/**
 * Holds app-wide dependencies. The Application is kept only as a Context.
 */
public final class AppDependencies {
    public final Context application;
    public final AppJobConfig appJobConfig;
    public final AppHelper appHolder;

    public AppDependencies(Application application, AppJobConfig appJobConfig, AppHelper appHolder) {
        this.application = application;
        this.appJobConfig = appJobConfig;
        this.appHolder = appHolder;
    }
}
