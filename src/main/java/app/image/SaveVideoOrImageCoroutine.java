/*
 * Moves a finished file from its current path into shared media storage and returns the path where
 * it ends up. Files ending in .mp4 go to the video collection under Movies, everything else to
 * images under Pictures, each in a folder named after the app. On Android Q and later the bytes
 * are streamed into a pending MediaStore row that is published afterwards; on older versions the
 * file is copied under the external storage root and then registered by its path. The source file
 * is deleted after the write step, and any exception propagates to the caller.
 */
package app.image;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import ixvelio.app.remove.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import storage.FileStorage;

public final class SaveVideoOrImageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MediaSaver this$0;
    /**
     * Path of the file to move; only its last segment is reused as the saved name.
     */
    public final String $filePath;

    public SaveVideoOrImageCoroutine(MediaSaver mediaSaver, String filePath, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = mediaSaver;
        this.$filePath = filePath;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new SaveVideoOrImageCoroutine(this.this$0, this.$filePath, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveVideoOrImageCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Kept inside the try so a failed earlier result is rethrown through the same path as
            // every other error.
            kotlin.ResultKt.throwOnFailure(result);
            FileStorage storage = this.this$0.storage;
            storage.getClass();
            String filePath = this.$filePath;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filePath, "filePath");
            // The name is the text after the last '/'. Example: "/cache/out/Clip.MP4" gives
            // "Clip.MP4", and a path with no '/' is used whole.
            String fileName = kotlin.collections.CollectionsKt.last(kotlin.text.StringsKt.split(filePath, new String[]{"/"}, false, 0));
            // Splitting on '.' yields at least one piece, so extension is the text after the last
            // dot, or the whole name when there is none: "Clip.MP4" gives "MP4".
            String extension = kotlin.collections.CollectionsKt.lastOrNull(kotlin.text.StringsKt.split(fileName, new String[]{"."}, false, 0));
            // The comparison ignores case, so "MP4" and "mp4" both select the video branch; every
            // other extension is saved as an image.
            boolean isVideo = util.AppHelpers.isTrue(extension != null ? Boolean.valueOf(kotlin.text.StringsKt.equals(extension, "mp4", true)) : null);
            Context context = storage.context;
            String savedPath;
            if (isVideo) {
                String appName = context.getString(R.string.app_name);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
                // From Q on, shared collections are written through MediaStore with a relative
                // path instead of a raw file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put("mime_type", "video/mp4");
                    // date_added is in seconds while datetaken stays in milliseconds: a clock
                    // reading of 5432 ms stores 5 and 5432.
                    values.put("date_added", Long.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
                    values.put("relative_path", "Movies/".concat(appName));
                    values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                    values.put("title", fileName);
                    values.put("_display_name", fileName);
                    // A pending row is hidden from other apps while the bytes are written.
                    values.put("is_pending", Boolean.TRUE);
                    Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    // If the insert returns null, nothing is written, the source file is kept and
                    // the save fails.
                    if (uri != null) {
                        File file = new File(filePath);
                        // A failed copy closes the stream and takes the pending row back out.
                        try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
                            if (stream != null) {
                                FileStorage.writeFile(stream, file);
                            }
                        } catch (Throwable e) {
                            context.getContentResolver().delete(uri, null, null);
                            throw e;
                        }
                        // Clearing is_pending with the same values publishes the row so galleries
                        // can see it.
                        values.put("is_pending", Boolean.FALSE);
                        context.getContentResolver().update(uri, values, null, null);
                        try {
                            // The source is removed after publishing; a failed delete is swallowed
                            // and the save still counts as done.
                            file.delete();
                        } catch (Throwable e) {
                            kotlin.ResultKt.createFailure(e);
                        }
                    } else {
                        throw new IOException("MediaStore gave no row for " + fileName);
                    }
                    // The returned path is built from the primary external storage root and the
                    // relative path, not read back from the inserted row.
                    savedPath = "/storage/emulated/0/Movies/" + appName + "/" + fileName;
                } else {
                    // The folder sits directly under the external storage root and is created with
                    // any missing parents.
                    File directory = new File(Environment.getExternalStorageDirectory() + "/" + appName);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File source = new File(filePath);
                    File target = new File(directory, fileName);
                    // try-with-resources closes the target stream even when the copy throws; the
                    // exception then leaves the method and the source stays.
                    try (FileOutputStream stream = new FileOutputStream(target)) {
                        FileStorage.writeFile(stream, source);
                    }
                    ContentValues values = new ContentValues();
                    values.put("mime_type", "video/mp4");
                    values.put("date_added", Long.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
                    values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                    values.put("title", fileName);
                    values.put("_display_name", fileName);
                    // _data points the new row at the file already written, so the media index
                    // refers to it in place.
                    values.put("_data", target.getAbsolutePath());
                    // The Uri of this row is not used; the method returns the file's absolute path
                    // instead.
                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    try {
                        source.delete();
                    } catch (Throwable e) {
                        kotlin.ResultKt.createFailure(e);
                    }
                    savedPath = target.getAbsolutePath();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(savedPath, "getAbsolutePath(...)");
                }
            } else {
                String appName = context.getString(R.string.app_name);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Same steps as the video branch, with an image MIME type and the Pictures
                    // folder.
                    ContentValues values = new ContentValues();
                    values.put("mime_type", "image/jpg");
                    values.put("date_added", Long.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
                    values.put("relative_path", "Pictures/".concat(appName));
                    values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                    values.put("title", fileName);
                    values.put("_display_name", fileName);
                    values.put("is_pending", Boolean.TRUE);
                    // Inserted into the images collection rather than the video one.
                    Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
                            File file = new File(filePath);
                            if (stream != null) {
                                FileStorage.writeFile(stream, file);
                            }
                        } catch (Throwable e) {
                            context.getContentResolver().delete(uri, null, null);
                            throw e;
                        }
                        values.put("is_pending", Boolean.FALSE);
                        context.getContentResolver().update(uri, values, null, null);
                        try {
                            new File(filePath).delete();
                        } catch (Throwable e) {
                            kotlin.ResultKt.createFailure(e);
                        }
                    } else {
                        throw new IOException("MediaStore gave no row for " + fileName);
                    }
                    savedPath = "/storage/emulated/0/Pictures/" + appName + "/" + fileName;
                } else {
                    File directory = new File(Environment.getExternalStorageDirectory() + "/" + appName);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File source = new File(filePath);
                    File target = new File(directory, fileName);
                    try (FileOutputStream stream = new FileOutputStream(target)) {
                        FileStorage.writeFile(stream, source);
                    }
                    ContentValues values = new ContentValues();
                    // This row sets no title or display name, only the MIME type, the two
                    // timestamps and _data.
                    values.put("mime_type", "image/jpg");
                    values.put("date_added", Long.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS));
                    values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                    values.put("_data", target.getAbsolutePath());
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try {
                        source.delete();
                    } catch (Throwable e) {
                        kotlin.ResultKt.createFailure(e);
                    }
                    savedPath = target.getAbsolutePath();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(savedPath, "getAbsolutePath(...)");
                }
            }
            return savedPath;
        } catch (Throwable t) {
            // rethrow never returns; the throw here only ends the statement for Java's
            // reachability rules, and the original Throwable reaches the caller unchanged.
            throw rethrow(t);
        }
    }

    // Rethrows checked I/O exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
