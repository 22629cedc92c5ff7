// Stand-in for AppCompat's text helper: view a, m_2 set while an async font is awaited, l the typeface applied.
package j;

import android.graphics.Typeface;
import android.widget.TextView;

public final class u_2 {
    public final TextView a;
    public boolean m_2;
    public Typeface l;

    public u_2(TextView a) {
        this.a = a;
    }
}
