// Stand-in for the Firestore pipeline's logical evaluation functions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation;

import com.google.firebase.firestore.model.MutableDocument;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The list functions return the call they stand for, as [name, arguments]. The document functions
 * evaluate the function on the document and return [name, result].
 */
public final class LogicalKt {
    private LogicalKt() {
    }

    public static Object g(List<?> args) {
        return Arrays.asList("logical.g", args);
    }

    public static Object h(List<?> args) {
        return Arrays.asList("logical.h", args);
    }

    public static Object e(List<?> args) {
        return Arrays.asList("logical.e", args);
    }

    public static Object f(List<?> args) {
        return Arrays.asList("logical.f", args);
    }

    public static Object b(Function1<Object, Object> function, MutableDocument document) {
        return Arrays.asList("logical.b", function.invoke(document));
    }

    public static Object d(Function1<Object, Object> function, MutableDocument document) {
        return Arrays.asList("logical.d", function.invoke(document));
    }
}
