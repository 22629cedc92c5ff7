// Stand-in for a font request holding the callback, which may be null.
package u;

import j.FontCallback;

public final class FontRequest {
    public final FontCallback callback;

    public FontRequest(FontCallback callback) {
        this.callback = callback;
    }
}
