// Stand-in for AppCompat's overflow popup: showPopup(...) shows a PopupWindow at the anchor; isShowing() tells whether it is showing.
package j;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class OverflowPopup {
    public final View anchor;
    private PopupWindow window;

    public OverflowPopup(View anchor) {
        this.anchor = anchor;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void showPopup(int x, int y, boolean useOffsets, boolean showTitle) {
        if (window == null) {
            window = new PopupWindow(new View(anchor.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
