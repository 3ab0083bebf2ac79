/*
 * The coroutine body is written in Java in the shape of a Kotlin suspend lambda. create copies the
 * captured editor and path for a new continuation, and invoke runs that copy. invokeSuspend
 * finishes in one step without suspending.
 */
package app.image;

/**
 * Suspend lambda of ImageEditor.loadBitmap: decodes the image file at $path through the editor's
 * ImageUtils. Null when the file can't be read.
 */
public final class LoadBitmapCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ImageEditor this$0;
    public final String $path;

    public LoadBitmapCoroutine(ImageEditor imageEditor, String path, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.this$0 = imageEditor;
        this.$path = path;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new LoadBitmapCoroutine(this.this$0, this.$path, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadBitmapCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        // Only checks that imageUtils isn't null and throws NullPointerException if it is; the
        // decode itself is a static call.
        this.this$0.imageUtils.getClass();
        return ImageUtils.loadBitmap(this.$path);
    }
}
