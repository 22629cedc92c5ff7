// Stand-in for a resolver's config-or-error: error, or parsed config (a w1.ServiceConfig).
package u1;

import io.grpc.Status;

public final class ConfigOrError {
    public final Status error;
    public final Object config;

    public ConfigOrError(Status error, Object config) {
        this.error = error;
        this.config = config;
    }
}
