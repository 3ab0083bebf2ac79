package app.image;

import android.graphics.Bitmap;

import com.karumi.dexter.R;

/**
 * Suspend lambda that saves $bitmap through the editor's ImageUtils into a folder named after the
 * app. Any exception is logged and the result is null, so callers must read null as a failed save.
 */
public final class SaveImageCoroutine extends nk.i_2 implements uk.n_2 {
    public final ImageEditor this$0;
    public final Bitmap $bitmap;
    public final Bitmap.CompressFormat $format;

    public SaveImageCoroutine(ImageEditor imageEditor, Bitmap bitmap, Bitmap.CompressFormat compressFormat, lk.f_2 continuation) {
        super(2, continuation);
        this.this$0 = imageEditor;
        this.$bitmap = bitmap;
        this.$format = compressFormat;
    }

    @Override
    public final lk.f_2 create(Object obj, lk.f_2 continuation) {
        SaveImageCoroutine saveImageCoroutine = new SaveImageCoroutine(this.this$0, this.$bitmap, this.$format, continuation);
        return saveImageCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SaveImageCoroutine) create((ln.d0_2) obj, (lk.f_2) continuation)).invokeSuspend(hk.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        mk.a_2 coroutineSuspended = mk.a_2.COROUTINE_SUSPENDED;
        aa.f_2.l(obj);
        try {
            ImageUtils imageUtils = this.this$0.imageProcessor;
            Bitmap bitmap = this.$bitmap;
            String string = this.this$0.context.getString(R.string.app_name);
            hk.p_2.s(string, "getString(...)");
            // The trailing 8 is the Kotlin default-argument mask bit for the fourth parameter,
            // which therefore keeps its declared default.
            return ImageUtils.saveBitmap$default(imageUtils, bitmap, string, this.$format, 8);
        } catch (Exception e) {
            jt.c_2.a.f(e);
            return null;
        }
    }
}
