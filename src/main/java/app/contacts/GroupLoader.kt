/*
 * Loads group memberships for a list of contacts in one Data query and collects group row ids per
 * contact in first-seen order. It then turns each group id into a GroupInfo through
 * ContactGroups.loadGroup. A per-call cache ensures a group shared by many contacts is loaded
 * once.
 */
package app.contacts

import android.content.ContentResolver
import android.provider.ContactsContract
import contacts.ContactGroups
import database.CursorReader
import model.GroupInfo

/** Loads the groups each contact belongs to. */
object GroupLoader {

    /** Contact id to its groups, for the contacts in ids that have any membership row. */
    fun queryGroups(resolver: ContentResolver, ids: List<String>): Map<String, List<GroupInfo>> {
        val groupIdsByContact = LinkedHashMap<String, MutableList<String>>()
        // The mime type is bound first and then each id, matching the order of the placeholders in
        // the selection.
        resolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
            ),
            "${ContactsContract.Data.MIMETYPE} = ? AND ${ContactsContract.Data.CONTACT_ID} IN (" + ids.joinToString(",") { "?" } + ")",
            (listOf(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE) + ids).toTypedArray(),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows lacking a contact id or a group id are skipped.
                val contactId = CursorReader.getString(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID, cursor) ?: continue
                val groupId = CursorReader.getString(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, cursor) ?: continue
                groupIdsByContact.getOrPut(contactId) { ArrayList() }.add(groupId)
            }
        }
        // Each group is read once, however many contacts share it.
        val groups = HashMap<String, GroupInfo?>()
        return groupIdsByContact.mapValues { (_, groupIds) ->
            groupIds.mapNotNull { gid ->
                if (gid !in groups) groups[gid] = ContactGroups.loadGroup(resolver, gid, true)
                groups[gid]
            }
        }
    }
}
