package app.image;

/**
 * Ignores all three arguments and always returns the shared DefaultTransform instance.
 */
public final class DefaultTransformFactory implements v7.h_2 {
    @Override
    public final v7.i_2 a(y7.n_2 source, e8.n_2 options, t7.j_2 loader) {
        hk.p_2.t(source, "<anonymous parameter 0>");
        hk.p_2.t(options, "<anonymous parameter 1>");
        hk.p_2.t(loader, "<anonymous parameter 2>");
        return DefaultTransform.INSTANCE;
    }
}
