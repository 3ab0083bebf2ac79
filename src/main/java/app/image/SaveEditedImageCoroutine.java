package app.image;

import android.graphics.Bitmap;

import com.karumi.dexter.R;

import ixvelio.app.remove.IxveLioApplication;
import util.AppContext;

/**
 * Same save as SaveImageCoroutine, but the app name comes from the process-wide AppContext rather
 * than an editor's context.
 */
public final class SaveEditedImageCoroutine extends nk.i_2 implements uk.n_2 {
    public final ImageUtils this$0;
    public final Bitmap $image;
    public final Bitmap.CompressFormat $format;

    public SaveEditedImageCoroutine(ImageUtils imageUtils, Bitmap bitmap, Bitmap.CompressFormat compressFormat, lk.f_2 continuation) {
        super(2, continuation);
        this.this$0 = imageUtils;
        this.$image = bitmap;
        this.$format = compressFormat;
    }

    @Override
    public final lk.f_2 create(Object obj, lk.f_2 continuation) {
        SaveEditedImageCoroutine saveEditedImageCoroutine = new SaveEditedImageCoroutine(this.this$0, this.$image, this.$format, continuation);
        return saveEditedImageCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((SaveEditedImageCoroutine) create((ln.d0_2) obj, (lk.f_2) continuation)).invokeSuspend(hk.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        mk.a_2 coroutineSuspended = mk.a_2.COROUTINE_SUSPENDED;
        aa.f_2.l(obj);
        try {
            ImageUtils imageUtils = this.this$0;
            Bitmap bitmap = this.$image;
            imageUtils.getClass();
            IxveLioApplication ixveLioApplication = IxveLioApplication.instance;
            String string = AppContext.get().getString(R.string.app_name);
            hk.p_2.s(string, "getString(...)");
            // Mask 8 leaves the fourth saveBitmap parameter at its default, as in
            // SaveImageCoroutine.
            return ImageUtils.saveBitmap$default(imageUtils, bitmap, string, this.$format, 8);
        } catch (Exception e) {
            jt.c_2.a.f(e);
            return null;
        }
    }
}
