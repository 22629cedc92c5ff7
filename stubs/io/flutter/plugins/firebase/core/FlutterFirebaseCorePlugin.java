// Stand-in for the Flutter Firebase Core plugin (not a Maven artifact).
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseCorePlugin {
    /** Completes the task for the named app. */
    public static void m(String name, TaskCompletionSource<Void> task) {
        task.setResult(null);
    }
}
