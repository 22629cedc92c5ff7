// Stand-in for AndroidX's FragmentActivity (AndroidX is not reachable here).
package androidx.fragment.app;

import android.app.Activity;

/**
 * Empty here: it is only an Activity subtype, without the fragment management of AndroidX's
 * FragmentActivity.
 */
public class FragmentActivity extends Activity {
}
