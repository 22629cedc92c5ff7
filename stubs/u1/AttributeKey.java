// Stand-in for gRPC's attribute key: matched by identity, named only for printing.
package u1;

public final class AttributeKey {
    private final String name;

    public AttributeKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
