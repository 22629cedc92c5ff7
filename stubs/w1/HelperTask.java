// Stand-in for a task holding the channel's helper (helper.channel is the channel).
package w1;

public final class HelperTask {
    public final LbHelperImpl helper;

    public HelperTask(LbHelperImpl helper) {
        this.helper = helper;
    }
}
