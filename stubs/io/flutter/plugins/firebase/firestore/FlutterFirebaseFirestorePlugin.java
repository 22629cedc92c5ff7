// Stand-in for the Flutter Firebase Firestore plugin (not a Maven artifact).
package io.flutter.plugins.firebase.firestore;

import com.google.android.gms.tasks.TaskCompletionSource;

public class FlutterFirebaseFirestorePlugin {
    /** Completes the task. */
    public static void D(FlutterFirebaseFirestorePlugin plugin, TaskCompletionSource<Void> task) {
        task.setResult(null);
    }

    /** Replies success; the flag may be null. */
    public static void E(Boolean flag, GeneratedAndroidFirebaseFirestore.VoidResult result) {
        result.success();
    }
}
