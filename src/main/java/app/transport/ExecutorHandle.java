package app.transport;

/**
 * Adds no members; it only gives CoroutineContext.Element this name.
 */
public interface ExecutorHandle extends kotlin.coroutines.CoroutineContext.Element {
}
