// Stand-in for gRPC's connectivity state info: state a with status b.
package u1;

public final class t_2 {
    public final s_2 a;
    public final M0_2 b;

    public t_2(s_2 a, M0_2 b) {
        this.a = a;
        this.b = b;
    }
}
