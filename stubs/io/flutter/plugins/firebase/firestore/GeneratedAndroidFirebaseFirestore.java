// Stand-in for the Flutter Firebase Firestore plugin's generated message types (not a Maven artifact).
package io.flutter.plugins.firebase.firestore;

public class GeneratedAndroidFirebaseFirestore {
    public interface VoidResult {
        void success();
    }

    public static class InternalQuerySnapshot {
    }
}
