// Stand-in for a delayed stream listener that hands deferred calls on to the listener realListener.
package w1;

import io.grpc.Metadata;

public final class DelayedStreamListener {
    public final Listener realListener;

    public DelayedStreamListener(Listener realListener) {
        this.realListener = realListener;
    }

    /** A stream listener, implemented by drivers: headersRead takes headers, messagesAvailable the value E.MessageProducer stands for. */
    public interface Listener {
        void headersRead(Metadata headers);

        void messagesAvailable(E.MessageProducer value);
    }
}
