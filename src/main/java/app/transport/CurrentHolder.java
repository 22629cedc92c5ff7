package app.transport;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.BlockingEventLoop;

/**
 * Holds one {@link EventLoop} per thread.
 */
public final class CurrentHolder {
    public static final CurrentHolder INSTANCE = new CurrentHolder();

    public static final ThreadLocal<EventLoop> threadLocal = new ThreadLocal<>();

    private CurrentHolder() {
    }

    /**
     * Returns the calling thread's {@link EventLoop}, creating and storing a {@link BlockingEventLoop}
     * for the current thread when none is set.
     */
    public static EventLoop current() {
        ThreadLocal<EventLoop> local = threadLocal;
        // Each thread sees only its own value. A BlockingEventLoop for the calling thread is
        // created and stored on that thread's first call.
        EventLoop current = local.get();
        if (current == null) {
            current = new BlockingEventLoop(Thread.currentThread());
            local.set(current);
        }
        return current;
    }
}
