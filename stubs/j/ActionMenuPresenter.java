// Stand-in for AppCompat's action-menu presenter: menu, anchor, the overflow popup shown overflowPopup, the pending show task pendingShowTask.
package j;

import android.view.View;

public final class ActionMenuPresenter {
    public i.MenuBuilder menu;
    public View anchor;
    public OverflowPopup overflowPopup;
    public Object pendingShowTask;
}
