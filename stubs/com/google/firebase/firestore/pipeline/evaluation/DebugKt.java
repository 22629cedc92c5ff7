// Stand-in for the Firestore pipeline's debug evaluation functions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation;

import com.google.firebase.firestore.model.MutableDocument;

import java.util.Arrays;
import java.util.List;

/** Each function returns the call it stands for, as [name, argument]. */
public final class DebugKt {
    private DebugKt() {
    }

    public static Object a(MutableDocument document) {
        return Arrays.asList("debug.a", document);
    }

    public static Object b(List<?> args) {
        return Arrays.asList("debug.b", args);
    }
}
