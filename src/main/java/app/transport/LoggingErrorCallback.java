package app.transport;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public class LoggingErrorCallback extends AbstractCoroutine<kotlin.Unit> {
    public LoggingErrorCallback(kotlin.coroutines.CoroutineContext context, boolean active) {
        super(context, true, active);
    }

    /**
     * Always passes the throwable to handleCoroutineException with this coroutine's context, then
     * returns true.
     */
    @Override
    public final boolean handleJobException(Throwable throwable) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), throwable);
        return true;
    }
}
