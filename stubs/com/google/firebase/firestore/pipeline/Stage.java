// Stand-in for a Firestore pipeline stage (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline;

public class Stage {
}
