/*
 * Holds the application context, the job configuration and an ImageUtils in one holder whose
 * fields are final and set only by the constructor. The Application is stored as a plain Context.
 */
package app.image;

import android.app.Application;
import android.content.Context;

import jobs.AppJobConfig;

public final class AppDependencies {
    public final Context context;
    public final AppJobConfig config;
    public final ImageUtils imageUtils;

    public AppDependencies(Application application, AppJobConfig appJobConfig, ImageUtils imageUtils) {
        this.context = application;
        this.config = appJobConfig;
        this.imageUtils = imageUtils;
    }
}
