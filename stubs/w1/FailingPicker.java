// Stand-in for the picker that fails every call with status failure.
package w1;

import io.grpc.Status;

public final class FailingPicker {
    public final Status failure;

    public FailingPicker(Status failure) {
        this.failure = failure;
    }
}
