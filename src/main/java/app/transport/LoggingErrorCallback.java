package app.transport;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

public class LoggingErrorCallback extends AbstractCoroutine<kotlin.Unit> {
    public LoggingErrorCallback(kotlin.coroutines.CoroutineContext context, boolean returnValueOfThrowUncaughtException) {
        super(context, true, returnValueOfThrowUncaughtException);
    }

    /**
     * Always passes the throwable to D_2.n with context c, then returns true.
     */
    @Override
    public final boolean handleJobException(Throwable throwable) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), throwable);
        return true;
    }
}
