// Stand-in for gRPC's attribute key: matched by identity, named only for printing.
package u1;

public final class a_2 {
    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
