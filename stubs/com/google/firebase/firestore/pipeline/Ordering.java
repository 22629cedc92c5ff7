// Stand-in for a Firestore pipeline ordering (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline;

public class Ordering {
}
