// Stand-in for the Firestore realtime pipeline (firebase-firestore is not served here).
package com.google.firebase.firestore;

import com.google.firebase.firestore.pipeline.Stage;

public final class RealtimePipeline {
    public final Stage stage;

    public RealtimePipeline(Stage stage) {
        this.stage = stage;
    }

    /** A pipeline that starts with the given stage. */
    public static Object a(Stage stage) {
        return new RealtimePipeline(stage);
    }
}
