// Stand-in for the Flutter Firebase Firestore plugin's query-snapshot stream handler (not a Maven artifact).
package io.flutter.plugins.firebase.firestore.streamhandler;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore;

public class QuerySnapshotsStreamHandler {
    /** Sends the snapshot to the sink. */
    public static void c(EventChannel.EventSink sink, GeneratedAndroidFirebaseFirestore.InternalQuerySnapshot snapshot) {
        sink.success(snapshot);
    }
}
