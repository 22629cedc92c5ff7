/*
 * Picks one of many unrelated one-argument operations from the kind fixed at construction, so one
 * class can stand in for many separate lambdas. Most kinds cast the argument to a concrete type
 * and pass it to a Firestore pipeline helper. A few kinds return a constant or the result of a
 * safe cast. The plain as casts throw ClassCastException when the argument does not match the
 * chosen kind, while kinds 3 and 4 return null instead.
 */
package app.contacts

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import com.google.firebase.firestore.RealtimePipeline
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.pipeline.AliasedExpression
import com.google.firebase.firestore.pipeline.DefineStage
import com.google.firebase.firestore.pipeline.Ordering
import com.google.firebase.firestore.pipeline.SortStage
import com.google.firebase.firestore.pipeline.Stage
import com.google.firebase.firestore.pipeline.evaluation.ArrayKt
import com.google.firebase.firestore.pipeline.evaluation.DebugKt
import com.google.firebase.firestore.pipeline.evaluation.GenericsKt
import com.google.firebase.firestore.pipeline.evaluation.LogicalKt
import com.google.firebase.firestore.pipeline.evaluation.MapsKt
import model.Contact

class DispatchFunction(
    kind: Int
) : Function1<Any?, Any?> {
    /**
     * Set once in init and read by every invoke call to choose the branch.
     */
    val kind: Int

    init {
        this.kind = kind
    }

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val contact = arg as Contact
                // Returns null when the contact has no id.
                return contact.id
            }
            // Safe cast: any argument that is not an ExecutorCoroutineDispatcher, including null,
            // gives null rather than throwing. Kind 3 does the same for CoroutineDispatcher.
            4 -> {
                return arg as? ExecutorCoroutineDispatcher
            }
            // Kinds 1 and 2 ignore the argument and return the same literal.
            1 -> {
                return "?"
            }
            2 -> {
                return "?"
            }
            3 -> {
                return arg as? CoroutineDispatcher
            }
            5 -> {
                // Kinds 5 to 7 each cast the argument to one pipeline object type and pass it to a
                // static method on RealtimePipeline, DefineStage or SortStage.
                val stage = arg as Stage
                return RealtimePipeline.a(stage)
            }
            6 -> {
                val expression = arg as AliasedExpression
                return DefineStage.a(expression)
            }
            7 -> {
                val ordering = arg as Ordering
                return SortStage.b(ordering)
            }
            8 -> {
                // Kinds 8 to 20 cast the argument to List<*> and differ only in which ArrayKt
                // method gets it. The cast checks only that the argument is a List, not what its
                // elements are.
                val expr = arg as List<*>
                return ArrayKt.m(expr)
            }
            9 -> {
                val expr = arg as List<*>
                return ArrayKt.s(expr)
            }
            10 -> {
                val expr = arg as List<*>
                return ArrayKt.l(expr)
            }
            11 -> {
                val node = arg as List<*>
                return ArrayKt.a(node)
            }
            12 -> {
                val field = arg as List<*>
                return ArrayKt.k(field)
            }
            13 -> {
                val field = arg as List<*>
                return ArrayKt.A(field)
            }
            14 -> {
                val ref = arg as List<*>
                return ArrayKt.e(ref)
            }
            15 -> {
                val expr = arg as List<*>
                return ArrayKt.p(expr)
            }
            16 -> {
                val expr = arg as List<*>
                return ArrayKt.w(expr)
            }
            17 -> {
                val expr = arg as List<*>
                return ArrayKt.d(expr)
            }
            18 -> {
                val ref = arg as List<*>
                return ArrayKt.i(ref)
            }
            19 -> {
                val ref = arg as List<*>
                return ArrayKt.v(ref)
            }
            20 -> {
                val ref = arg as List<*>
                return ArrayKt.t(ref)
            }
            21 -> {
                // Kind 21 is the only list-free branch from 21 on. Kinds 22 to 28 pass a list to
                // DebugKt, GenericsKt, LogicalKt or MapsKt.
                val doc = arg as MutableDocument
                return DebugKt.a(doc)
            }
            22 -> {
                val expr = arg as List<*>
                return DebugKt.b(expr)
            }
            23 -> {
                val expr = arg as List<*>
                return GenericsKt.a(expr)
            }
            24 -> {
                val expr = arg as List<*>
                return LogicalKt.g(expr)
            }
            25 -> {
                val expr = arg as List<*>
                return LogicalKt.h(expr)
            }
            26 -> {
                val expr = arg as List<*>
                return LogicalKt.e(expr)
            }
            27 -> {
                val data = arg as List<*>
                return LogicalKt.f(data)
            }
            28 -> {
                val expr = arg as List<*>
                return MapsKt.b(expr)
            }
            else -> {
                // Fallback for every kind not matched above, negative ones included, and the
                // argument must be an Int. For example, 99 gives (99 + 1) % 100 == 0, so true,
                // while 100 gives 101 % 100 = 1, so false. Only every hundredth consecutive value
                // yields true.
                val signal = arg as Int
                return (signal + 1) % 100 == 0
            }
        }
    }
}
