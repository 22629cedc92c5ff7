// Stand-in for a call parked on channel realChannel.channel until it has a config selector; reprocess() runs its start again.
package w1;

public class PendingCall {
    public final RealChannel realChannel;
    public final Runnable start;

    public PendingCall(RealChannel realChannel, Runnable start) {
        this.realChannel = realChannel;
        this.start = start;
    }

    public void reprocess() {
        start.run();
    }
}
