// Stand-in for AppCompat's text helper: view, asyncFontPending set while an async font is awaited, fontTypeface the typeface applied.
package j;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TextHelper {
    public final TextView view;
    public boolean asyncFontPending;
    public Typeface fontTypeface;

    public TextHelper(TextView view) {
        this.view = view;
    }
}
