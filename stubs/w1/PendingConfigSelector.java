// Stand-in for the channel's "no config selector yet" placeholder (type only).
package w1;

public final class PendingConfigSelector {
}
