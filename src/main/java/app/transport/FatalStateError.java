/*
 * An unchecked Error carrying both a message and its underlying cause.
 */
package app.transport;

public final class FatalStateError extends Error {
    public FatalStateError(String message, Throwable cause) {
        super(message, cause);
    }
}
