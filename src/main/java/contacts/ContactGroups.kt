/*
 * Reads one contact group from the platform contacts provider by its id and builds a GroupInfo,
 * optionally with a count of its members. loadGroup queries the Groups table and wraps account
 * type and name in an AccountKey. When asked for a count, it passes the id read back from the row
 * to countMembers. countMembers queries the Data table for that group's membership rows and counts
 * unique non-empty contact ids.
 */
package contacts

import model.GroupInfo
import account.AccountKey
import database.CursorReader

import android.content.ContentResolver
import android.provider.ContactsContract
import java.io.IOException

object ContactGroups {
    @JvmStatic
    @Throws(IOException::class)
    fun loadGroup(resolver: ContentResolver, groupId: String, withCount: Boolean): GroupInfo? {
        val projection = arrayOf(
            ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE,
            ContactsContract.Groups.ACCOUNT_TYPE,
            ContactsContract.Groups.ACCOUNT_NAME
        )
        resolver.query(
            ContactsContract.Groups.CONTENT_URI,
            projection,
            "${ContactsContract.Groups._ID} = ?",
            arrayOf(groupId),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = CursorReader.readString(ContactsContract.Groups._ID, cursor).orEmpty()
                val title = CursorReader.readString(ContactsContract.Groups.TITLE, cursor).orEmpty()
                val accountType = CursorReader.readString(ContactsContract.Groups.ACCOUNT_TYPE, cursor)
                val accountName = CursorReader.readString(ContactsContract.Groups.ACCOUNT_NAME, cursor)
                // An account is attached only when both type and name are non-null, so a group
                // missing either one gets a null account.
                val account = if (accountType != null && accountName != null) {
                    AccountKey(accountType, accountName)
                } else {
                    null
                }
                // Uses the id read back from the row, which is empty if that column came back
                // null.
                val count = if (withCount) countMembers(resolver, id) else null
                return GroupInfo(
                    id = id,
                    title = title,
                    account = account,
                    memberCount = count
                )
            }
        }
        // Reached when the query returns no cursor or no row matches the id.
        return null
    }

    @JvmStatic
    @Throws(IOException::class)
    fun countMembers(resolver: ContentResolver, groupId: String): Int {
        val projection = arrayOf(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID)
        // The MIMETYPE condition keeps only group-membership rows, so other data kinds are not
        // matched by the group-id condition.
        val selection = "${ContactsContract.Data.MIMETYPE} = ? AND ${ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID} = ?"
        resolver.query(
            ContactsContract.Data.CONTENT_URI,
            projection,
            selection,
            arrayOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId),
            null
        )?.use { cursor ->
            val ids = if (!cursor.moveToFirst()) {
                emptyList()
            } else {
                buildList {
                    do {
                        add(CursorReader.readString(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID, cursor).orEmpty())
                    } while (cursor.moveToNext())
                }
            }
            // Duplicate and empty ids are dropped before counting, so ids "5", "5", "" and "8"
            // give 2.
            return ids.filter { it.isNotEmpty() }.distinct().size
        }
        // Zero when the query returns no cursor.
        return 0
    }
}
