// Stand-in for the Firestore pipeline sort stage (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline;

public final class SortStage extends Stage {
    public final Ordering ordering;

    public SortStage(Ordering ordering) {
        this.ordering = ordering;
    }

    /** The stage sorting by the given ordering. */
    public static Object b(Ordering ordering) {
        return new SortStage(ordering);
    }
}
