// Stand-in for the subchannel's address index: address addressIndex of group groupIndex in the groups addressGroups.
package w1;

import io.grpc.EquivalentAddressGroup;
import java.util.List;

public final class AddressIndex {
    public List<EquivalentAddressGroup> addressGroups;
    public int groupIndex;
    public int addressIndex;

    public AddressIndex(List<EquivalentAddressGroup> addressGroups) {
        this.addressGroups = addressGroups;
    }

    /** Back to the first address. */
    public void reset() {
        groupIndex = 0;
        addressIndex = 0;
    }
}
