package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws $lastLayer and then $top onto a new ARGB_8888 bitmap sized to the current image. It
 * returns null if anything outside the top-scaling step fails.
 */
public final class ComposeBitmapCoroutine extends nk.i_2 implements uk.n_2 {
    public final AppDependencies this$0;
    public final Bitmap $top;
    public final Bitmap $lastLayer;

    public ComposeBitmapCoroutine(AppDependencies appDependencies, Bitmap bitmap, Bitmap bitmap2, lk.f_2 continuation) {
        super(2, continuation);
        this.this$0 = appDependencies;
        this.$top = bitmap;
        this.$lastLayer = bitmap2;
    }

    @Override
    public final lk.f_2 create(Object obj, lk.f_2 continuation) {
        ComposeBitmapCoroutine composeBitmapCoroutine = new ComposeBitmapCoroutine(this.this$0, this.$top, this.$lastLayer, continuation);
        return composeBitmapCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ComposeBitmapCoroutine) create((ln.d0_2) obj, (lk.f_2) continuation)).invokeSuspend(hk.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppDependencies appDependencies = this.this$0;
        mk.a_2 coroutineSuspended = mk.a_2.COROUTINE_SUSPENDED;
        aa.f_2.l(obj);
        Bitmap composed = null;
        try {
            appDependencies.helper.getClass();
            Bitmap current = ImageUtils.loadBitmap(ImageUtils.getCurrentImagePath());
            Bitmap top = this.$top;
            Bitmap scaledTop;
            try {
                scaledTop = Bitmap.createScaledBitmap(top, current.getWidth(), current.getHeight(), true);
            } catch (Exception e) {
                jt.c_2.a.f(e);
                scaledTop = null;
            }
            Bitmap output = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap lastLayer = this.$lastLayer;
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            // The last layer is drawn unscaled at the origin. If its size differs from the current
            // image, it is clipped or leaves transparent margins.
            canvas.drawBitmap(lastLayer, 0.0f, 0.0f, paint);
            if (scaledTop != null) {
                canvas.drawBitmap(scaledTop, 0.0f, 0.0f, paint);
            }
            composed = output;
        } catch (Exception e) {
        }
        return composed;
    }
}
