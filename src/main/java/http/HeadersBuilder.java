/*
 * Holds a target URL and a header list, and adds headers with replace semantics. addHeader checks
 * the name and value, removes every earlier header with the same name regardless of case, then
 * appends the new pair. Headers are kept in a flat list in which each name is directly followed by
 * its value.
 */
package http;

import java.util.Locale;

public class HeadersBuilder {
    public HttpUrl url;
    public final HeaderList headers = new HeaderList();

    public final void addHeader(String name, String value) {
        HeaderList headerList = this.headers;
        // Name characters must lie between 0x20 and 0x7e; a tab or a non-ASCII letter throws,
        // reporting its hex code and index.
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        int nameLength = name.length();
        for (int i = 0; i < nameLength; i++) {
            char c = name.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in header name: %s", Integer.valueOf(c), Integer.valueOf(i),
                        name));
            }
        }
        // A null value is rejected only after the name has passed its checks.
        if (value == null) {
            throw new IllegalArgumentException("value == null");
        }
        int valueLength = value.length();
        for (int i = 0; i < valueLength; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Unexpected char %#04x at %d in header value: %s", Integer.valueOf(c), Integer.valueOf(i),
                        value));
            }
        }
        // drop every existing name/value pair with the same name before appending
        for (int i = 0; i < headerList.namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(headerList.namesAndValues.get(i))) {
                headerList.namesAndValues.remove(i);
                headerList.namesAndValues.remove(i);
                // Stepping back two makes the next pass recheck the same index, which now holds
                // the pair that followed the removed one.
                i -= 2;
            }
        }
        headerList.namesAndValues.add(name);
        // Only the stored value is trimmed; the character checks ran on the untrimmed text.
        headerList.namesAndValues.add(value.trim());
    }
}
