// Stand-in for Firestore's activity-scoped listener helper (firebase-firestore is not served here).
package com.google.firebase.firestore.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/** Both forms run the task at once; there is no lifecycle to tie it to here. */
public final class ActivityScope {
    private ActivityScope() {
    }

    public static void a(FragmentActivity activity, Runnable task) {
        task.run();
    }

    public static void b(Activity activity, Runnable task) {
        task.run();
    }
}
