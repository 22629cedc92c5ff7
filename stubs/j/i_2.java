// Stand-in for AppCompat's action-menu presenter: menu c, anchor m, the overflow popup shown x, the pending show task z.
package j;

import android.view.View;

public final class i_2 {
    public i.i_2 c;
    public View m;
    public e_2 x;
    public Object z;
}
