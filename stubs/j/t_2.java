// Stand-in for AppCompat's font callback, implemented by drivers.
package j;

import android.graphics.Typeface;

public interface t_2 {
    void b(Typeface typeface);
}
