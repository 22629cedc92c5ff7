/*
 * Supplies the defaultAccount callback for buildRawId. The argument p1 is ignored, and an owner of
 * the wrong type makes the cast throw.
 */
package app.contacts2

import account.AccountKey
import android.content.ContentResolver
import app.contacts.ColumnKeys

/**
 * Gives the account whose raw contact receives an update: kind 4 returns owner, an account read
 * once by the caller; any other kind reads the default account through owner, a ContentResolver.
 */
class RawContactCallback(val owner: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        4 -> owner as AccountKey?
        else -> ColumnKeys.defaultAccount(owner as ContentResolver)
    }
}
