/*
 * Wraps a compiled one-argument function and reshapes its result by kind: 0 negates it, 1 turns it
 * into a non-null String, and other kinds pass the function and a MutableDocument argument to
 * LogicalKt.
 */
package app.contacts

import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.pipeline.evaluation.LogicalKt

class CompositeFunction(
    compiledFunction: Function1<Any?, Any?>,
    kind: Int
) : Function1<Any?, Any?> {
    val kind: Int
    val function: Function1<Any?, Any?>

    init {
        this.kind = kind
        function = compiledFunction
    }

    override fun invoke(result: Any?): Any? {
        return when (kind) {
            0 -> {
                // Any result other than Boolean true, including null, gives true.
                function(result) != true
            }
            1 -> {
                // A null result becomes the empty string; a non-String result throws
                // ClassCastException.
                function(result) as String? ?: ""
            }
            2 -> {
                LogicalKt.b(function, result as MutableDocument)
            }
            else -> {
                LogicalKt.d(function, result as MutableDocument)
            }
        }
    }
}
