// Stand-in for the coroutine library's thread-state element that ContextFolder casts to; it has no members.
package g2;

public class ThreadState {
}
