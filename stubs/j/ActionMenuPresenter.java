// Stand-in for AppCompat's action-menu presenter: the anchor, the overflow popup shown and the pending show task.
package j;

import android.view.View;

public final class ActionMenuPresenter {
    public View anchor;
    public OverflowPopup overflowPopup;
    public Object pendingShowTask;
}
