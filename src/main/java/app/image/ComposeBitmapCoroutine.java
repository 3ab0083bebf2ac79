/*
 * Layers one bitmap over another on a canvas the size of the image at
 * ImageUtils.getCurrentImagePath. lastLayer is drawn first at its own size, then top, stretched to
 * that canvas, goes over it. The new ARGB_8888 bitmap is returned, or null if anything throws.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ComposeBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AppDependencies this$0;
    public final Bitmap $top;
    public final Bitmap $lastLayer;

    public ComposeBitmapCoroutine(AppDependencies appDependencies, Bitmap top, Bitmap lastLayer, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = appDependencies;
        this.$top = top;
        this.$lastLayer = lastLayer;
    }

    /** The form EraseObjectCoroutine calls, inside its own withContext(IO): run() gives the result at once. */
    public ComposeBitmapCoroutine(AppDependencies appDependencies, Bitmap top, Bitmap lastLayer) {
        this(appDependencies, top, lastLayer, null);
    }

    /**
     * Passes Unit as a successful result so throwOnFailure lets the body run; with no suspension
     * point inside, the return is the finished Bitmap or null.
     */
    public final Bitmap run() {
        return (Bitmap) invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new ComposeBitmapCoroutine(this.this$0, this.$top, this.$lastLayer, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ComposeBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppDependencies appDependencies = this.this$0;
        kotlin.ResultKt.throwOnFailure(result);
        Bitmap composed = null;
        try {
            appDependencies.imageUtils.getClass();
            // If loadBitmap gives null, the getWidth call below throws, and the outer catch turns
            // that into a null result.
            Bitmap current = ImageUtils.loadBitmap(ImageUtils.getCurrentImagePath());
            Bitmap top = this.$top;
            Bitmap scaledTop;
            try {
                // A failed stretch is logged and only drops the top bitmap; the output then holds
                // lastLayer alone.
                scaledTop = Bitmap.createScaledBitmap(top, current.getWidth(), current.getHeight(), true);
            } catch (Exception e) {
                timber.log.Timber.e(e);
                scaledTop = null;
            }
            Bitmap output = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap lastLayer = this.$lastLayer;
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            // Draw order sets the stacking: lastLayer is the bottom, and top covers it wherever
            // top is opaque.
            canvas.drawBitmap(lastLayer, 0.0f, 0.0f, paint);
            if (scaledTop != null) {
                canvas.drawBitmap(scaledTop, 0.0f, 0.0f, paint);
            }
            composed = output;
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        return composed;
    }
}
