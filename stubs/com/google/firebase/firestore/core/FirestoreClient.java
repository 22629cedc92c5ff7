// Stand-in for the Firestore client (firebase-firestore is not served here).
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.auth.User;

import java.util.List;

public class FirestoreClient {
    public User user;
    public List<?> changes;

    /** Completes the task. */
    public static void o(FirestoreClient client, TaskCompletionSource<Void> task) {
        task.setResult(null);
    }

    /** Switches the client to the given user. */
    public static void v(FirestoreClient client, User user) {
        client.user = user;
    }

    /** Hands the changes to the client. */
    public static void s(List<?> changes, FirestoreClient client) {
        client.changes = changes;
    }
}
