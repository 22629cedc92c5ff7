package app.transport;

import app.transport.S_2;
import app.transport.i_2;

/**
 * Holds one {@link S_2} per thread.
 */
public final class CurrentHolder {
    public static final CurrentHolder INSTANCE = new CurrentHolder();

    public static final ThreadLocal<S_2> threadLocal = new ThreadLocal<>();

    private CurrentHolder() {
    }

    /**
     * Returns the calling thread's {@link S_2}, creating and storing an {@link i_2}
     * for the current thread when none is set.
     */
    public static S_2 current() {
        ThreadLocal<S_2> local = threadLocal;
        // Each thread sees only its own value. An i_2 for the calling thread is created and stored
        // on that thread's first call.
        S_2 current = local.get();
        if (current == null) {
            current = new i_2(Thread.currentThread());
            local.set(current);
        }
        return current;
    }
}
