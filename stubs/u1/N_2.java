// Stand-in for gRPC's config selector; a is the attribute key a resolver passes one under.
package u1;

public class N_2 {
    public static final a_2 a = new a_2("config-selector");
}
