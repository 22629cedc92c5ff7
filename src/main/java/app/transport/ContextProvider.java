package app.transport;

public interface ContextProvider {
    /**
     * Returns the CoroutineContext this provider supplies.
     */
    kotlin.coroutines.CoroutineContext provideContext();
}
