/*
 * Tests the loaders that read contacts in batches: a distinct-value column query, the contact
 * selection builder, account-filtered id queries, the raw-contact id loader, and the two batch
 * loaders that build Contact objects. Each test instance starts a plugin host and creates four
 * contacts through the plugin. This gives contact and raw-contact ids 1 to 4 in known accounts
 * before any test runs.
 */
package app.contacts

import account.AccountKey
import android.net.Uri
import android.provider.ContactsContract.RawContacts
import host.PluginHost
import model.Contact
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.ContactsPlugin

// Contacts 1..4, one raw contact each (same ids): Anna and Dora in account (t, a), Bob in none, Carl in (t, b).
@RunWith(RobolectricTestRunner::class)
class LoadersTest {
    private val host = PluginHost().start(ContactsPlugin())
    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    private val ids = listOf("1", "2", "3", "4")
    /**
     * These properties decide which mime types and raw-contact columns the loaders request.
     */
    private val props = setOf("name", "phone", "identifiers")

    init {
        // Each contact's single phone holds the length of its given name, for example 3 for a
        // three-letter name, so the phones can be told apart.
        listOf("Anna" to "a", "Bob" to null, "Carl" to "b", "Dora" to "a").forEach { (name, account) ->
            host.call("contacts", "createContact", mapOf("contact" to mapOf("name" to mapOf("givenName" to name),
                "phones" to listOf(mapOf("value" to name.length.toString()))),
                "account" to account?.let { mapOf("type" to "t", "name" to it) }))
        }
    }

    @Test
    fun columnQueryKeepsDistinctNonNullValues() {
        // Queries a single column of raw contacts, with only the account name in the projection.
        val query = { uri: Uri, column: String ->
            ColumnQuery.queryColumn(resolver, uri, column, arrayOf(RawContacts.ACCOUNT_NAME), null, null)
        }
        // Account names come back once each, without the null of the account-less contact. A
        // column outside the projection and an unknown authority both give an empty list.
        assertEquals(listOf(listOf("a", "b"), emptyList(), emptyList()), listOf(query(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME),
            query(RawContacts.CONTENT_URI, "missing"), query(Uri.parse("content://none/x"), RawContacts.ACCOUNT_NAME)))
    }

    @Test
    fun contactSelectionAddsTheIdClauseOnlyForIds() {
        for ((given, selection, args) in listOf(
            Triple(listOf("1", "2"), "in_visible_group = 1 AND _id IN (?,?)", listOf("1", "2")),
            Triple(emptyList(), "in_visible_group = 1", null),
        )) {
            // In these cases the visible-group clause is always present. Ids add one placeholder
            // each and become the arguments, while an empty list leaves the arguments null.
            val built = ContactSelection.buildSelection(given)
            assertEquals(listOf(selection, args), listOf(built.selection, built.selectionArgs?.toList()))
        }
    }

    @Test
    fun accountContactIdQueryGivesContactIdsOrRawIdsInTheAccount() {
        val contactIds = LinkedHashSet<String>()
        // Mode 0 collects contact ids as strings and mode 1 collects raw contact ids as numbers.
        // Both keep only rows in account (t, a), giving 1 and 4.
        AccountContactIdQuery(AccountKey("t", "a"), resolver, contactIds, 0)(ids)
        val rawIds = ArrayList<Number>()
        AccountContactIdQuery(AccountKey("t", "a"), resolver, rawIds, 1)(ids)
        assertEquals(listOf(listOf("1", "4"), listOf(1L, 4L)), listOf(contactIds.toList(), rawIds.map { it.toLong() }))
    }

    @Test
    fun contactIdLoaderGivesAccountsOrAppendsRawIdsToSeededLists() {
        val accounts = LinkedHashMap<String, Any>()
        // Mode 0 maps each contact to its set of account keys; contact 2, which has no account,
        // gets no entry.
        ContactIdLoader(resolver, accounts, 0)(ids)
        assertEquals(mapOf("1" to setOf(AccountKey("t", "a")), "3" to setOf(AccountKey("t", "b")),
            "4" to setOf(AccountKey("t", "a"))), accounts)
        // Mode 1 appends raw ids only to contacts already seeded with a list, so unseeded 1 and 4
        // stay absent.
        val rawIds = linkedMapOf<String, Any>("2" to mutableListOf<Long>(), "3" to mutableListOf<Long>())
        ContactIdLoader(resolver, rawIds, 1)(ids)
        assertEquals(mapOf("2" to listOf(2L), "3" to listOf(3L)), rawIds)
    }

    /**
     * A compact view of a loaded contact: id, given name, phone values, raw contact ids and
     * groups.
     */
    private fun summary(c: Contact) =
        listOf(c.id, c.name?.givenName, c.phones.map { it.value }, c.rawContacts.map { it.rawContactId }, c.groups)

    @Test
    fun batchLoaderAppendsBuiltContactsInBatchOrder() {
        val out = ArrayList<Contact>()
        // The output keeps the batch order 4, 1, 9, and id 9 has no rows, so it yields no contact.
        ContactsOperations.batch(listOf("4", "1", "9"), BatchLoader(ContactQueryColumns.buildMimeTypes(props), false,
            resolver, null, props, ContactQueryColumns.buildRawContactColumns(props),
            ContactLoader.queryContacts(resolver, ids, props, false), out))
        // Both contacts show phone value 4, the length of their four-letter given names.
        assertEquals(listOf(listOf("4", "Dora", listOf("4"), listOf("4"), emptyList<Any>()),
            listOf("1", "Anna", listOf("4"), listOf("1"), emptyList<Any>())), out.map(::summary))
    }

    @Test
    fun batchMapLoaderReadsOnlyTheGivenRawContactsRows() {
        val out = LinkedHashMap<String, Contact>()
        // The raw-id map limits which data rows are read. Contact 2 reads raw contact 2, while
        // contact 3's empty list reads none, so its name and phones come back empty but its raw
        // contact is still listed.
        BatchMapLoader(ContactQueryColumns.buildMimeTypes(props), false, resolver, props,
            ContactQueryColumns.buildRawContactColumns(props), ContactLoader.queryContacts(resolver, ids, props, false),
            mapOf("2" to listOf(2L), "3" to emptyList()), out)(listOf("2", "3", "9"))
        assertEquals(listOf(listOf("2", "Bob", listOf("3"), listOf("2"), emptyList<Any>()),
            listOf("3", null, emptyList<String>(), listOf("3"), emptyList<Any>())), out.values.map(::summary))
    }
}
