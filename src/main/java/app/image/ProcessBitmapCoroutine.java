package app.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Suspend lambda of ImageEditor.processBitmap: writes $bitmap as a PNG into the app's cache, named by
 * the time and $suffix (empty by default), so that another screen can read it by path. Gives that
 * path, or null when it can't be written.
 */
public final class ProcessBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ImageEditor this$0;
    public final Bitmap $bitmap;
    public final String $suffix;

    public ProcessBitmapCoroutine(ImageEditor imageEditor, Bitmap bitmap, String suffix, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = imageEditor;
        this.$bitmap = bitmap;
        this.$suffix = suffix;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ProcessBitmapCoroutine(this.this$0, this.$bitmap, this.$suffix, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ProcessBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        File file = new File(this.this$0.context.getCacheDir(), System.currentTimeMillis() + this.$suffix + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            this.$bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
