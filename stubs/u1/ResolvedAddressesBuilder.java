// Stand-in for gRPC's resolved-addresses builder.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class ResolvedAddressesBuilder {
    public List<EquivalentAddressGroup> addresses;
    /**
     * Starts null here; gRPC's builder defaults to empty attributes.
     */
    public AttributeMap attributes;
    public Object loadBalancingPolicyConfig;

    public ResolvedAddresses build() {
        return new ResolvedAddresses(addresses, attributes, loadBalancingPolicyConfig);
    }
}
