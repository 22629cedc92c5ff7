// Stand-in for a deferred piece of call work.
package w1;

public interface U_2 extends Runnable {
}
