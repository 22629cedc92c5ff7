// Stand-in for the Firestore pipeline's array evaluation functions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation;

import java.util.Arrays;
import java.util.List;

/** Each function returns the call it stands for, as [name, arguments], so a caller's routing shows. */
public final class ArrayKt {
    private ArrayKt() {
    }

    public static Object m(List<?> args) {
        return Arrays.asList("array.m", args);
    }

    public static Object s(List<?> args) {
        return Arrays.asList("array.s", args);
    }

    public static Object l(List<?> args) {
        return Arrays.asList("array.l", args);
    }

    public static Object a(List<?> args) {
        return Arrays.asList("array.a", args);
    }

    public static Object k(List<?> args) {
        return Arrays.asList("array.k", args);
    }

    public static Object A(List<?> args) {
        return Arrays.asList("array.A", args);
    }

    public static Object e(List<?> args) {
        return Arrays.asList("array.e", args);
    }

    public static Object p(List<?> args) {
        return Arrays.asList("array.p", args);
    }

    public static Object w(List<?> args) {
        return Arrays.asList("array.w", args);
    }

    public static Object d(List<?> args) {
        return Arrays.asList("array.d", args);
    }

    public static Object i(List<?> args) {
        return Arrays.asList("array.i", args);
    }

    public static Object v(List<?> args) {
        return Arrays.asList("array.v", args);
    }

    public static Object t(List<?> args) {
        return Arrays.asList("array.t", args);
    }
}
