package app.transport;

import app.transport.j0_2;

public final class NeverRetryPolicy extends j0_2 {
    @Override
    public final boolean n(Throwable throwable) {
        return false;
    }

}
