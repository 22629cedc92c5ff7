// Stand-in for the Firestore pipeline's map evaluation functions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation;

import java.util.Arrays;
import java.util.List;

/** Returns the call it stands for, as [name, arguments]. */
public final class MapsKt {
    private MapsKt() {
    }

    public static Object b(List<?> args) {
        return Arrays.asList("maps.b", args);
    }
}
