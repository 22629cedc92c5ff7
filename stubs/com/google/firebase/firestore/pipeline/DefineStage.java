// Stand-in for the Firestore pipeline stage that defines aliased expressions (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline;

public final class DefineStage extends Stage {
    public final AliasedExpression expression;

    public DefineStage(AliasedExpression expression) {
        this.expression = expression;
    }

    /** The stage defining the given expression. */
    public static Object a(AliasedExpression expression) {
        return new DefineStage(expression);
    }
}
