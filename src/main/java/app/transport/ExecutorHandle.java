package app.transport;

/**
 * Adds no members; it only gives J1.g_2 this name.
 */
public interface ExecutorHandle extends kotlin.coroutines.CoroutineContext.Element {
}
