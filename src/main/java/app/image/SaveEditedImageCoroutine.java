/*
 * Coroutine body that saves a bitmap in the requested compress format through
 * ImageUtils.saveBitmap$default, naming it after the app_name string. Any exception is logged and
 * the result is null. The string comes from the process-wide AppContext, so no Context has to be
 * passed in.
 */
package app.image;

import android.graphics.Bitmap;

import ixvelio.app.remove.R;

import util.AppContext;

public final class SaveEditedImageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * create copies the three captured fields into a new instance tied to the given continuation;
     * invoke then runs it with Unit as the result.
     */
    public final ImageUtils this$0;
    public final Bitmap $image;
    public final Bitmap.CompressFormat $format;

    public SaveEditedImageCoroutine(ImageUtils imageUtils, Bitmap bitmap, Bitmap.CompressFormat compressFormat, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = imageUtils;
        this.$image = bitmap;
        this.$format = compressFormat;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new SaveEditedImageCoroutine(this.this$0, this.$image, this.$format, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveEditedImageCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        try {
            ImageUtils imageUtils = this.this$0;
            Bitmap bitmap = this.$image;
            imageUtils.getClass();
            String appName = AppContext.get().getString(R.string.app_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
            return ImageUtils.saveBitmap$default(imageUtils, bitmap, appName, this.$format, 8);
        } catch (Exception e) {
            // Null tells the caller the save failed; the cause only reaches the log.
            timber.log.Timber.e(e);
            return null;
        }
    }
}
