/*
 * Produces one composite image and saves it as a JPEG. The canvas size comes from the original
 * file's bounds, capped by the quality setting. The edited photo is drawn, cut down to the union
 * of the layer bitmaps with DST_IN, backed by the original with DST_OVER, and topped with the
 * optional mask. The value from ImageUtils.saveBitmap is returned; null comes back when the
 * original or photo is missing, a bitmap cannot be created, or saving throws.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import ixvelio.app.remove.R;

import java.util.List;

import app.remove.editor.MaskQuality;

public final class BuildMaskedImageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AppDependencies this$0;
    public final Bitmap $photo;
    public final List $layerPaths;
    public final MaskQuality $quality;
    public final Bitmap $mask;

    public BuildMaskedImageCoroutine(AppDependencies appDependencies, Bitmap photo, List layerPaths, MaskQuality quality, Bitmap mask, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = appDependencies;
        this.$photo = photo;
        this.$layerPaths = layerPaths;
        this.$quality = quality;
        this.$mask = mask;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new BuildMaskedImageCoroutine(this.this$0, this.$photo, this.$layerPaths, this.$quality, this.$mask, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BuildMaskedImageCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        List layerPaths = this.$layerPaths;
        AppDependencies appDependencies = this.this$0;
        appDependencies.getClass();
        MaskQuality quality = this.$quality;
        // Only the high quality setting limits the output size
        int maxSize;
        if (quality == MaskQuality.HIGH) {
            maxSize = quality.maxSize;
        } else {
            maxSize = Integer.MAX_VALUE;
        }
        ImageUtils imageUtils = appDependencies.imageUtils;
        imageUtils.getClass();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the stored width and height, without allocating pixels, so the target size is
        // known before the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ImageUtils.getOriginalImagePath(), options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        float ratio = (float) outWidth / outHeight;
        int width;
        int height;
        // The longer side is capped and the shorter one is derived from the aspect ratio,
        // truncated. Example with a cap of 2000: 4000×3000 gives ratio 1.33, width 2000 and height
        // 1500, while 3000×4000 gives height 2000 and width 1500. A square image takes the else
        // branch.
        if (ratio > 1.0F) {
            width = Math.min(outWidth, maxSize);
            height = (int) (width / ratio);
        } else {
            height = Math.min(outHeight, maxSize);
            width = (int) (height * ratio);
        }
        Bitmap original = ImageUtils.scaleToMax(ImageUtils.loadBitmap(ImageUtils.getOriginalImagePath()), maxSize);
        Context context = appDependencies.context;
        Bitmap composed = null;
        Bitmap photo = this.$photo;
        if (original != null && photo != null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // A mutable ARGB_8888 copy leaves the caller's photo untouched and gives the scaled
            // result an alpha channel for the blend modes below.
            Bitmap photoCopy = photo.copy(config, true);
            if (photoCopy != null) {
                Bitmap scaledPhoto = Bitmap.createScaledBitmap(photoCopy, width, height, true);
                if (scaledPhoto != null) {
                    composed = Bitmap.createBitmap(width, height, config);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(composed, "createBitmap(...)");
                    Canvas canvas = new Canvas(composed);
                    Paint paint = new Paint();
                    canvas.drawBitmap(scaledPhoto, 0.0F, 0.0F, paint);
                    // DST_IN keeps the photo already on the canvas only where the next source is
                    // opaque, scaling its alpha by the source's alpha.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Bitmap layers;
                    try {
                        layers = Bitmap.createBitmap(width, height, config);
                        Canvas layerCanvas = new Canvas(layers);
                        Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Every layer is stretched to the canvas size and drawn over the previous
                        // ones, so their union forms the keep-mask. One failing decode or scale
                        // drops all layers, the DST_IN step is skipped and the whole photo stays.
                        // An empty path list instead yields a fully transparent layer bitmap,
                        // which clears the photo.
                        for (String path : (List<String>) layerPaths) {
                            layerCanvas.drawBitmap(Bitmap.createScaledBitmap(util.DataHelpers.decodeBitmap(context, path), width, height,
                                    true), 0.0F, 0.0F, layerPaint);
                        }
                    } catch (Exception e) {
                        timber.log.Timber.e(e);
                        layers = null;
                    }
                    if (layers != null) {
                        canvas.drawBitmap(layers, 0.0F, 0.0F, paint);
                    }
                    // DST_OVER paints the original only beneath what is left, so cleared pixels
                    // show the original image.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    canvas.drawBitmap(original, 0.0F, 0.0F, paint);
                    Bitmap mask = this.$mask;
                    if (mask != null) {
                        Bitmap scaledMask;
                        try {
                            // The mask is matched to the original's dimensions, not to width and
                            // height, and drawn normally over everything; a failed scale just
                            // leaves it out.
                            scaledMask = Bitmap.createScaledBitmap(mask, original.getWidth(), original.getHeight(), true);
                        } catch (Exception e) {
                            timber.log.Timber.e(e);
                            scaledMask = null;
                        }
                        if (scaledMask != null) {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                            canvas.drawBitmap(scaledMask, 0.0F, 0.0F, paint);
                        }
                    }
                }
            }
        }
        if (composed == null) {
            return null;
        }
        try {
            String appName = context.getString(R.string.app_name);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            imageUtils.getClass();
            // Saved as JPEG under a name taken from the app_name string; any exception from
            // reading the string or saving is logged and turned into null.
            return ImageUtils.saveBitmap(composed, appName, format, false);
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
