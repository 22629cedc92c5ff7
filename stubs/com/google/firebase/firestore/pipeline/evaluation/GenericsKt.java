// Stand-in for the Firestore pipeline's generic evaluation functions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation;

import java.util.Arrays;
import java.util.List;

/** Returns the call it stands for, as [name, arguments]. */
public final class GenericsKt {
    private GenericsKt() {
    }

    public static Object a(List<?> args) {
        return Arrays.asList("generics.a", args);
    }
}
