// Stand-in for gRPC's resolved addresses: groups addresses, attributes, balancing config loadBalancingPolicyConfig.
package u1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class ResolvedAddresses {
    public final List<EquivalentAddressGroup> addresses;
    public final AttributeMap attributes;
    public final Object loadBalancingPolicyConfig;

    public ResolvedAddresses(List<EquivalentAddressGroup> addresses, AttributeMap attributes,
            Object loadBalancingPolicyConfig) {
        // Unlike gRPC, there is no null check and no unmodifiable copy here.
        this.addresses = addresses;
        this.attributes = attributes;
        this.loadBalancingPolicyConfig = loadBalancingPolicyConfig;
    }
}
