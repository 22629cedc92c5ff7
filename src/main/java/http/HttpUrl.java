/*
 * Turns an HttpUrlBuilder into a fixed URL by copying the host, resolving the port and storing the
 * builder's text form. Equality, hashing and toString are all based on that text.
 */
package http;

public final class HttpUrl {
    public final String host;
    public final int port;
    public final String url;

    public HttpUrl(HttpUrlBuilder httpUrlBuilder) {
        int resolvedPort;
        String scheme = httpUrlBuilder.scheme;
        this.host = httpUrlBuilder.host;
        int configuredPort = httpUrlBuilder.port;
        // -1 means no port was set; http then defaults to 80, https to 443, and any other scheme
        // stays at -1.
        if (configuredPort != -1) {
            resolvedPort = configuredPort;
        } else if (scheme.equals("http")) {
            resolvedPort = 80;
        } else if (scheme.equals("https")) {
            resolvedPort = 443;
        } else {
            resolvedPort = -1;
        }
        this.port = resolvedPort;
        this.url = httpUrlBuilder.toString();
    }

    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            // 'W' is 87, so 'a' (97) yields 10; likewise '7' is 55, so 'A' (65) yields 10. Any
            // non-hex character returns -1.
            return c - 'W';
        }
        if (c < 'A' || c > 'F') {
            return -1;
        }
        return c - '7';
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality compares url text only, so an http URL built with port 80 equals one built
        // without a port, because the builder omits default ports.
        return (obj instanceof HttpUrl) && ((HttpUrl) obj).url.equals(this.url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return this.url;
    }
}
