// Stand-in for AppCompat's overflow popup: d(...) shows a PopupWindow at the anchor e; b() tells whether it is showing.
package j;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class e_2 {
    public final View e;
    private PopupWindow window;

    public e_2(View e) {
        this.e = e;
    }

    public boolean b() {
        return window != null && window.isShowing();
    }

    public void d(int x, int y, boolean useOffsets, boolean showTitle) {
        if (window == null) {
            window = new PopupWindow(new View(e.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.showAsDropDown(e, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
