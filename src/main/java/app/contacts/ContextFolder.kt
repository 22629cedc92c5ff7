/*
 * Provides one Function2 whose behaviour is picked by an integer kind: string joining, coroutine
 * context folding, counting, searching, and attaching a raw contact id to contact detail models.
 * Kinds 0 to 8 cast the first argument to one model type and return its withRawContactId result
 * for the Long second argument. The context kinds take the running accumulator first and one
 * element second. The file-level suppression lets kind 10 build CombinedContext directly, although
 * the standard library keeps it internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.contacts

import app.contacts.model.Address
import model.SocialMedia
import app.contacts.model.Note
import app.contacts.model.Email
import app.contacts.model.Event
import model.Phone
import model.Organization
import model.Website
import model.Relation
import com.google.firebase.firestore.pipeline.evaluation.r
import com.google.firebase.firestore.pipeline.evaluation.z
import f1.X_2
import g2.ThreadState
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement

// Two-argument callbacks sharing one class; [kind] selects the behaviour.
internal class ContextFolder(val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(left: Any?, element: Any?): Any? {
        return when (kind) {
            9 -> {
                // Joins with a comma and a space: starting from "", elements a then b give "a",
                // then "a, b".
                val acc = left as String
                if (acc.isEmpty()) {
                    element.toString()
                } else {
                    "$acc, $element"
                }
            }
            10 -> {
                // Adds the element to the context, keeping any ContinuationInterceptor last.
                val acc = left as CoroutineContext
                val added = element as CoroutineContext.Element
                // Removing the element's key first means an element already present is replaced,
                // not duplicated. For example, with acc = Job + Dispatcher and added = Name, rest
                // is Job, so the result is Combined(Combined(Job, Name), Dispatcher).
                val removed = acc.minusKey(added.key)
                if (removed === EmptyCoroutineContext) {
                    added
                } else {
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(removed, added)
                    } else {
                        val rest = removed.minusKey(ContinuationInterceptor)
                        if (rest === EmptyCoroutineContext) {
                            CombinedContext(added, interceptor)
                        } else {
                            CombinedContext(CombinedContext(rest, added), interceptor)
                        }
                    }
                }
            }
            11 -> {
                // Returns the accumulator unchanged and ignores the element.
                left as Boolean
            }
            0 -> {
                (left as Address).withRawContactId(element as Long)
            }
            1 -> {
                (left as Organization).withRawContactId(element as Long)
            }
            2 -> {
                (left as Email).withRawContactId(element as Long)
            }
            3 -> {
                (left as SocialMedia).withRawContactId(element as Long)
            }
            4 -> {
                (left as Relation).withRawContactId(element as Long)
            }
            5 -> {
                (left as Event).withRawContactId(element as Long)
            }
            6 -> {
                (left as Note).withRawContactId(element as Long)
            }
            7 -> {
                (left as Website).withRawContactId(element as Long)
            }
            8 -> {
                (left as Phone).withRawContactId(element as Long)
            }
            12 -> {
                (left as CoroutineContext).plus(element as CoroutineContext.Element)
            }
            13 -> {
                (left as CoroutineContext).plus(element as CoroutineContext.Element)
            }
            14 -> {
                z(left as X_2, element as X_2)
            }
            15 -> {
                r(left as X_2, element as X_2)
            }
            16 -> {
                // Counts elements whatever their type.
                val count = left as Int
                count + 1
            }
            17 -> {
                // Counts ThreadContextElements but keeps the element itself while there is exactly
                // one. Starting from 0, the first match yields that element; the next sees a
                // non-Int accumulator, treats it as 1 and yields 2, then 3. Other elements leave
                // the accumulator as it is.
                var countOrElement = left
                if (element is ThreadContextElement<*>) {
                    val ongoingSize = if (countOrElement is Int) countOrElement else 1
                    countOrElement = if (ongoingSize == 0) element else ongoingSize + 1
                }
                countOrElement
            }
            18 -> {
                // Keeps the first ThreadContextElement seen and ignores later ones. While none has
                // been found, a non-matching element yields null.
                val found = left as ThreadContextElement<*>?
                found ?: element as? ThreadContextElement<*>
            }
            else -> {
                left as ThreadState?
            }
        }
    }
}
