/*
 * Saves a bitmap in the given compress format, naming it after the app_name string. ImageUtils and
 * the Context both come from the captured ImageEditor. Failures are logged and produce null
 * instead of an exception.
 */
package app.image;

import android.graphics.Bitmap;

import ixvelio.app.remove.R;

public final class SaveImageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ImageEditor this$0;
    public final Bitmap $bitmap;
    public final Bitmap.CompressFormat $format;

    public SaveImageCoroutine(ImageEditor imageEditor, Bitmap bitmap, Bitmap.CompressFormat compressFormat, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = imageEditor;
        this.$bitmap = bitmap;
        this.$format = compressFormat;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new SaveImageCoroutine(this.this$0, this.$bitmap, this.$format, continuation);
    }

    /**
     * Builds a fresh instance for the given continuation and runs its body with Unit, which
     * throwOnFailure accepts.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveImageCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        try {
            ImageUtils imageUtils = this.this$0.imageUtils;
            Bitmap bitmap = this.$bitmap;
            // Reading the string inside the try means a missing resource is also logged and
            // reported as null, not thrown.
            String appName = this.this$0.context.getString(R.string.app_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
            return ImageUtils.saveBitmap$default(imageUtils, bitmap, appName, this.$format, 8);
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
