package http;

public final class HttpUrlBuilder {
    public String scheme;
    public String host;
    public int port = -1;

    @Override
    public final String toString() {
        int effectivePort;
        StringBuilder sb = new StringBuilder();
        sb.append(this.scheme);
        sb.append("://");
        String currentHost = this.host;
        // A colon marks an IPv6 literal, which is bracketed so its colons are not read as a port
        // separator.
        if (currentHost.indexOf(':') != -1) {
            sb.append('[');
            sb.append(this.host);
            sb.append(']');
        } else {
            sb.append(currentHost);
        }
        int configuredPort = this.port;
        if (configuredPort != -1) {
            effectivePort = configuredPort;
        } else {
            String currentScheme = this.scheme;
            if (currentScheme.equals("http")) {
                effectivePort = 80;
            } else if (currentScheme.equals("https")) {
                effectivePort = 443;
            } else {
                effectivePort = -1;
            }
        }
        String schemeForDefault = this.scheme;
        int defaultPort = schemeForDefault.equals("http") ? 80 : schemeForDefault.equals("https") ? 443 : -1;
        if (effectivePort != defaultPort) {
            sb.append(':');
            sb.append(effectivePort);
        }
        return sb.toString();
    }
}
