/*
 * Returns a copy of a bitmap drawn over a solid color. A new ARGB_8888 bitmap of the same size is
 * filled with the parsed color at the given alpha percentage, and the source is drawn on top at
 * full opacity. Any exception, such as a color string that Color.parseColor rejects, is logged
 * through Timber and yields null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class TintBitmapJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /**
     * This is parsed with Color.parseColor, which accepts forms such as "#RRGGBB" and "#AARRGGBB".
     */
    public final String color;

    public final Bitmap bitmap;

    /**
     * This is a percentage scaled onto 0 to 255, so 100 means opaque.
     */
    public final float alphaPercent;

    public TintBitmapJob(Bitmap bitmap, String color, float alphaPercent, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.bitmap = bitmap;
        this.color = color;
        this.alphaPercent = alphaPercent;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        return new TintBitmapJob(this.bitmap, this.color, this.alphaPercent, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TintBitmapJob) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // This rethrows a failed resume; the body never suspends, so it runs in one call.
        kotlin.ResultKt.throwOnFailure(result);
        try {
            Bitmap bitmap = this.bitmap;
            Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            String colorString = this.color;
            float alphaPercent = this.alphaPercent;
            Canvas canvas = new Canvas(tinted);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor(colorString));
            // Alpha is given as a percentage; fully transparent colors are left as they are
            if (paint.getColor() != Color.TRANSPARENT) {
                // The comparison is with 0 exactly, so only fully transparent black is skipped.
                // setAlpha replaces the color's own alpha; for example, 50 gives (int) (0.5 * 255)
                // = 127.
                paint.setAlpha((int) ((alphaPercent / 100.0f) * 255));
            }
            canvas.drawRect(0.0f, 0.0f, tinted.getWidth(), tinted.getHeight(), paint);
            // The alpha is reset so the source bitmap is drawn unfaded. Without a shader or color
            // filter, the paint's color does not tint drawBitmap.
            paint.setAlpha(255);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            return tinted;
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
