package app.transport;

import app.transport.D_2;
import app.transport.a_2;

public class LoggingErrorCallback extends a_2 {
    public LoggingErrorCallback(J1.i_2 context, boolean returnValueOfThrowUncaughtException) {
        super(context, returnValueOfThrowUncaughtException);
    }

    /**
     * Always passes the throwable to D_2.n with context c, then returns true.
     */
    @Override
    public final boolean w(Throwable throwable) {
        D_2.n(c, throwable);
        return true;
    }
}
