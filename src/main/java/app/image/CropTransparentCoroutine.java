/*
 * Looks for any pixel in the source that is not fully zero, marks the first one found, and returns
 * the whole bitmap stretched to the target size. It returns null when no such pixel exists or when
 * any step throws. The source bitmap itself is modified.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class CropTransparentCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Bitmap $source;
    public final int $targetWidth;
    public final int $targetHeight;

    public CropTransparentCoroutine(Bitmap source, int targetWidth, int targetHeight, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$source = source;
        this.$targetWidth = targetWidth;
        this.$targetHeight = targetHeight;
    }

    /** The form EraseObjectCoroutine calls, inside its own withContext(IO): run() gives the result at once. */
    public CropTransparentCoroutine(Bitmap source, int targetWidth, int targetHeight) {
        this(source, targetWidth, targetHeight, null);
    }

    /**
     * Unit is passed as a successful result; the body never suspends, so this returns the scaled
     * Bitmap or null directly.
     */
    public final Bitmap run() {
        return (Bitmap) invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new CropTransparentCoroutine(this.$source, this.$targetWidth, this.$targetHeight, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CropTransparentCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Bitmap source = this.$source;
        kotlin.ResultKt.throwOnFailure(result);
        try {
            int height = source.getHeight();
            int width = source.getWidth();
            boolean found = false;
            // Paints the first non-empty pixel (column by column) opaque black;
            // a bitmap without any such pixel yields null
            columns:
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // The test is on the packed ARGB value, so only transparent black (0) counts
                    // as empty; a pixel with alpha 0 but colour bits set is treated as content.
                    if (source.getPixel(x, y) != 0) {
                        // setPixel writes into the caller's bitmap; on an immutable bitmap it
                        // throws IllegalStateException, which the catch below turns into null.
                        source.setPixel(x, y, Color.BLACK);
                        found = true;
                        break columns;
                    }
                }
            }
            if (found) {
                return Bitmap.createScaledBitmap(source, this.$targetWidth, this.$targetHeight, true);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
