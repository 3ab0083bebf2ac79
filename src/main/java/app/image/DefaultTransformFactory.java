package app.image;

/**
 * Ignores all three arguments and always returns the shared DefaultTransform instance.
 */
public final class DefaultTransformFactory implements v7.h_2 {
    @Override
    public final v7.i_2 a(y7.n_2 source, e8.n_2 options, t7.j_2 loader) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "<anonymous parameter 0>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(options, "<anonymous parameter 1>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loader, "<anonymous parameter 2>");
        return DefaultTransform.INSTANCE;
    }
}
