// Stand-in for a task holding the channel's helper (whose b is the channel).
package w1;

public final class HelperTask {
    public final y1_2 helper;

    public HelperTask(y1_2 helper) {
        this.helper = helper;
    }
}
