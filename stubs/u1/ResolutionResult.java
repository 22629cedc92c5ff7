// Stand-in for a name resolver's result: address groups addresses, attributes, service config or error serviceConfig.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class ResolutionResult {
    public final List<EquivalentAddressGroup> addresses;
    public final AttributeMap attributes;
    public final ConfigOrError serviceConfig;

    public ResolutionResult(List<EquivalentAddressGroup> addresses, AttributeMap attributes, ConfigOrError serviceConfig) {
        this.addresses = addresses;
        this.attributes = attributes;
        this.serviceConfig = serviceConfig;
    }
}
