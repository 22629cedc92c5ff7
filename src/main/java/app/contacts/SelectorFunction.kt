package app.contacts

import model.Address
import model.AddressPart
import model.ContactPart
import model.Email
import model.Event
import model.NotePart
import model.Organization
import model.OrganizationPart
import model.RawContactPart

// Shared selectors: SQL placeholders, the non-empty name check and the per-part sort keys.
class SelectorFunction(val caseIndex: Int) : (Any?) -> Any? {
    @Suppress("UseIfInsteadOfWhen")
    override fun invoke(p1: Any?): Any? {
        // Cases other than 0 to 28 fall through to the AddressPart key.
        return when (caseIndex) {
            // Placeholder cases emit one "?" per value, so a joined list like "?,?,?" always
            // matches its argument count. The cast throws on null or on a value of another type.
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

            // Returns a Boolean, true only when the name is non-empty.
            4 -> p1.let {
                (it as ContactPart).name.isNotEmpty()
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

            // Same as the placeholder cases above, but expects a Long.
            10 -> p1.let {
                it as Long
                "?"
            }

            // From here on, the cases return sort keys, and any of them may be null. Several pairs
            // return the same key, such as 11 and 24, or 14 and 22.
            11 -> p1.let {
                (it as RawContactPart).phone?.value
            }

            12 -> p1.let {
                (it as Address).type?.value
            }

            13 -> p1.let {
                (it as Organization).title?.value
            }

            14 -> p1.let {
                (it as Email).email?.value
            }

            15 -> p1.let {
                (it as AddressPart).email?.value
            }

            16 -> p1.let {
                (it as Event).start_date?.value
            }

            17 -> p1.let {
                (it as ContactPart).phone?.value
            }

            18 -> p1.let {
                (it as OrganizationPart).email?.value
            }

            19 -> p1.let {
                (it as NotePart).note?.value
            }

            20 -> p1.let {
                (it as Email).display_name
            }

            21 -> p1.let {
                (it as Organization).title?.value
            }

            22 -> p1.let {
                (it as Email).email?.value
            }

            23 -> p1.let {
                (it as OrganizationPart).email?.value
            }

            24 -> p1.let {
                (it as RawContactPart).phone?.value
            }

            25 -> p1.let {
                (it as NotePart).display_name
            }

            26 -> p1.let {
                (it as NotePart).note?.value
            }

            27 -> p1.let {
                (it as ContactPart).phone?.value
            }

            28 -> p1.let {
                (it as Event).start_date?.value
            }

            else -> p1.let {
                (it as AddressPart).email?.value
            }
        }
    }
}
