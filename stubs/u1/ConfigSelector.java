// Stand-in for gRPC's config selector; KEY is the attribute key a resolver passes one under.
package u1;

public class ConfigSelector {
    public static final AttributeKey KEY = new AttributeKey("config-selector");
}
