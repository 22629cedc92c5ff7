// Stand-in for the Flutter Firebase Auth plugin (not a Maven artifact).
package io.flutter.plugins.firebase.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseAuthPlugin {
    /** Completes the task. */
    public static void K(FlutterFirebaseAuthPlugin plugin, TaskCompletionSource<Void> task) {
        task.setResult(null);
    }
}
