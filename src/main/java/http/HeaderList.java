/*
 * Keeps headers as one flat list of strings, so the header count is half its size.
 */
package http;

import java.util.ArrayList;
import java.util.List;

/** Header names and values, alternating: name at even indexes, its value right after. */
public final class HeaderList {
    public final List<String> namesAndValues = new ArrayList<>();
}
