// Stand-in for AppCompat's font callback, implemented by drivers.
package j;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
