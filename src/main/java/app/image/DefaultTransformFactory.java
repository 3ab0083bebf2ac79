/*
 * Decoder factory for the Coil image loader: after Kotlin null checks on the source, options and
 * loader, which it otherwise ignores, it returns the single shared DefaultTransform instance for
 * every request.
 */
package app.image;

import coil.ImageLoader;
import coil.decode.Decoder;
import coil.fetch.SourceResult;
import coil.request.Options;

public final class DefaultTransformFactory implements Decoder.Factory {
    @Override
    public final Decoder create(SourceResult source, Options options, ImageLoader loader) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "<anonymous parameter 0>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(options, "<anonymous parameter 1>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loader, "<anonymous parameter 2>");
        return DefaultTransform.INSTANCE;
    }
}
