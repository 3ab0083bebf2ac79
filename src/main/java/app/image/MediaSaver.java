/*
 * Built from the Application plus two services and kept as plain final fields.
 * SaveVideoOrImageCoroutine reaches only storage, and does its MediaStore and file work through
 * that storage's own context.
 */
package app.image;

import android.app.Application;
import android.content.Context;

import analytics.AnalyticsManager;
import storage.FileStorage;

/**
 * Holds the application context, analytics and the FileStorage used by SaveVideoOrImageCoroutine.
 */
public final class MediaSaver {
    public final Context context;
    public final AnalyticsManager analytics;
    public final FileStorage storage;

    public MediaSaver(Application application, AnalyticsManager analytics, FileStorage storage) {
        this.context = application;
        this.analytics = analytics;
        this.storage = storage;
    }

}
