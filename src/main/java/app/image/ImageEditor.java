/*
 * Groups image work that needs the application context. It offers an in-place RenderScript blur,
 * plus two entry points that run LoadBitmapCoroutine and ProcessBitmapCoroutine on the IO
 * dispatcher and return what withContext returns.
 */
package app.image;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class ImageEditor {
    public final Context context;
    public final ImageUtils imageUtils;

    public ImageEditor(Application application, ImageUtils imageUtils) {
        this.context = application;
        this.imageUtils = imageUtils;
    }

    /**
     * Overwrites the given bitmap with its blurred copy. Example: smoothness 40 gives radius 10.
     * Values above 100 or below 0 give radii outside what ScriptIntrinsicBlur.setRadius accepts,
     * and it throws.
     */
    public static final void blurBitmap(ImageEditor imageEditor, Bitmap bitmap, float smoothness) {
        imageEditor.getClass();
        // Maps 0..100 onto radii 0..25; the blur script takes only radii above zero, so 0 leaves the bitmap as it is.
        float radius = (smoothness / 100) * 25;
        if (radius == 0) {
            return;
        }
        RenderScript renderScript = null;
        Allocation inputAllocation = null;
        Allocation outputAllocation = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            renderScript = RenderScript.create(imageEditor.context);
            inputAllocation = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            // U8_4 selects the four-channel, 8-bit-per-channel form of the blur.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius(radius);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // The blur writes into a separate output allocation, which is then copied back so the
            // caller's bitmap holds the result.
            outputAllocation.copyTo(bitmap);
        } finally {
            // Each RenderScript object that was created is destroyed here even when a step throws;
            // the exception still reaches the caller.
            if (renderScript != null) {
                renderScript.destroy();
            }
            if (inputAllocation != null) {
                inputAllocation.destroy();
            }
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }
    }

    public final Object loadBitmap(String path, kotlin.coroutines.Continuation continuation) {
        // Switches to the IO dispatcher for the load; the caller resumes with the coroutine's
        // result.
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new LoadBitmapCoroutine(this, path, null), continuation);
    }

    public static Object processBitmap(ImageEditor imageEditor, Bitmap bitmap, kotlin.coroutines.Continuation continuation) {
        imageEditor.getClass();
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getIO(), new ProcessBitmapCoroutine(imageEditor, bitmap, "", null), continuation);
    }

}
