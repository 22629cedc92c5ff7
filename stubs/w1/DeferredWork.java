// Stand-in for a deferred piece of call work.
package w1;

public interface DeferredWork extends Runnable {
}
