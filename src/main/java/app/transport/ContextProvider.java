package app.transport;

public interface ContextProvider {
    /**
     * Returns the J1.i_2 this provider supplies.
     */
    kotlin.coroutines.CoroutineContext provideContext();
}
