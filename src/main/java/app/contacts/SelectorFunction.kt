/*
 * Maps one input to either an SQL placeholder or a key, with the case fixed at construction by
 * caseIndex. Cases 0 to 3 and 5 to 10 cast the input and return "?", which callers join into IN
 * (?,?,...) lists while binding the real values separately as arguments. Cases 11 to 28 return the
 * id of the given contact part. Callers in this package create a new instance for each element
 * they map.
 */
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

// Shared selectors: SQL placeholders, the non-empty note check and the per-part sort keys.
class SelectorFunction(val caseIndex: Int) : (Any?) -> Any? {
    @Suppress("UseIfInsteadOfWhen")
    override fun invoke(p1: Any?): Any? {
        // Cases other than 0 to 28 fall through to the SocialMedia key.
        return when (caseIndex) {
            // The cast throws ClassCastException on a non-String input, so a batch of the wrong
            // type fails here rather than inside the query.
            0 -> p1.let {
                it as String
                "?"
            }

            1 -> p1.let {
                it as String
                "?"
            }

            2 -> p1.let {
                it as String
                "?"
            }

            3 -> p1.let {
                it as String
                "?"
            }

            // Returns a Boolean, true only when the note is non-empty.
            4 -> p1.let {
                (it as Note).value.isNotEmpty()
            }

            5 -> p1.let {
                it as String
                "?"
            }

            6 -> p1.let {
                it as String
                "?"
            }

            7 -> p1.let {
                it as String
                "?"
            }

            8 -> p1.let {
                it as String
                "?"
            }

            9 -> p1.let {
                it as String
                "?"
            }

            // Unlike the other placeholder cases, this one expects a Long rather than a String.
            10 -> p1.let {
                it as Long
                "?"
            }

            // Several model types appear under more than one index, such as Email at 14, 20 and 22
            // and Phone at 19, 25 and 26. The index alone picks the case, and an input of any
            // other type throws ClassCastException.
            11 -> p1.let {
                (it as Relation).id
            }

            12 -> p1.let {
                (it as Address).id
            }

            13 -> p1.let {
                (it as Organization).id
            }

            14 -> p1.let {
                (it as Email).id
            }

            15 -> p1.let {
                (it as SocialMedia).id
            }

            16 -> p1.let {
                (it as Event).id
            }

            17 -> p1.let {
                (it as Note).id
            }

            18 -> p1.let {
                (it as Website).id
            }

            19 -> p1.let {
                (it as Phone).id
            }

            20 -> p1.let {
                (it as Email).id
            }

            21 -> p1.let {
                (it as Organization).id
            }

            22 -> p1.let {
                (it as Email).id
            }

            23 -> p1.let {
                (it as Website).id
            }

            24 -> p1.let {
                (it as Relation).id
            }

            25 -> p1.let {
                (it as Phone).id
            }

            26 -> p1.let {
                (it as Phone).id
            }

            27 -> p1.let {
                (it as Note).id
            }

            28 -> p1.let {
                (it as Event).id
            }

            else -> p1.let {
                (it as SocialMedia).id
            }
        }
    }
}
