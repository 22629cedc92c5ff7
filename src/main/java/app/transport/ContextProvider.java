package app.transport;

public interface ContextProvider {
    /**
     * Returns the J1.i_2 this provider supplies.
     */
    J1.i_2 provideContext();
}
