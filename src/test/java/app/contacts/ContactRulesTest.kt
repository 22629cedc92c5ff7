/*
 * Robolectric tests of contact rules. They cover the update diff between stored and edited
 * contacts, label and type-code resolution in both directions, batching of ids and provider
 * operations in groups of 200, merging of parallel contact builders, and event-date parsing from
 * data rows. Some tests drive the contacts plugin through PluginHost against a provider registered
 * under the contacts authority. Others call the helper objects directly with in-memory cursors and
 * builders.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.database.MatrixCursor
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.label.LabelResolver
import app.contacts.label.PhoneTypeMap
import app.contacts.label.RelationTypeMap
import app.contacts.model.Note
import app.contacts.model.Email
import builder.ContactBuilder
import fields.NameEntry
import fields.Photo
import host.ContactsProvider
import host.PluginHost
import labelmodel.LabeledValue
import model.Contact
import model.Phone
import model.Organization
import model.PartMetadata
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugin.ContactsPlugin

@RunWith(RobolectricTestRunner::class)
class ContactRulesTest {
    /**
     * An empty results array for resolving back references, since the operations under test refer
     * to no earlier results.
     */
    private val none = arrayOf<ContentProviderResult>()

    /**
     * A phone given an id gets metadata naming its data row, which the diff uses as its key; a
     * phone without an id counts as new.
     */
    private fun phone(value: String, id: String? = null) = Phone(value, metadata = id?.let { PartMetadata(it) })

    @Test
    fun updateDiffUpdatesKeyedRowsDeletesMissingRowsAndInsertsNewOnes() {
        // The old contact has rows 11 and 12. The new one keeps 11 with value 10, drops 12 and
        // adds an unkeyed 3. The diff is therefore one update, one delete and one insert, with the
        // insert tied to raw contact 7.
        val ops = ContactSyncOps.buildUpdateOperations(RuntimeEnvironment.getApplication().contentResolver,
            Contact("5", phones = listOf(phone("1", "11"), phone("2", "12"))),
            Contact("5", phones = listOf(phone("3"), phone("10", "11"))), setOf("phone"), 7L)
        // Each operation is summarised as its kind plus its single selection argument, the row id.
        // An insert has no selection, so listOfNotNull leaves just "insert".
        assertEquals(listOf("update 11", "delete 12", "insert"), ops.map {
            listOfNotNull(if (it.isUpdate) "update" else if (it.isDelete) "delete" else "insert",
                it.resolveSelectionArgsBackReferences(none, 0)?.single()).joinToString(" ")
        })
        // The values hold the written columns: data1 is the phone value and raw_contact_id is the
        // owning raw contact that was passed in.
        val (updated, inserted) = listOf(ops[0], ops[2]).map { it.resolveValueBackReferences(none, 0)!! }
        assertEquals(listOf("10", "3", 7L), listOf(updated.getAsString("data1"), inserted.getAsString("data1"),
            inserted.getAsLong("raw_contact_id")))
    }

    @Test
    fun labelsResolveToTypeCodesAndBack() {
        // A known label maps to its code, and a known code maps back while ignoring any stored
        // text. An unknown label such as "yacht" becomes the custom code carrying that text, and
        // "custom" takes its text from the second argument. Reading back, a custom code with blank
        // text, or an unknown code such as 99, falls to the given default.
        val types = PhoneTypeMap.types
        val custom = CommonDataKinds.Phone.TYPE_CUSTOM
        assertEquals(2 to null, LabelResolver.resolve("mobile", null, types, custom))
        assertEquals(LabeledValue("mobile"), LabelResolver.resolve(2, "ignored", types, custom, "dflt"))
        assertEquals(custom to "boat", LabelResolver.resolve("custom", "boat", types, custom))
        assertEquals(custom to "yacht", LabelResolver.resolve("yacht", null, types, custom))
        assertEquals(LabeledValue("custom", "boat"), LabelResolver.resolve(custom, "boat", types, custom, "dflt"))
        assertEquals(LabeledValue("dflt"), LabelResolver.resolve(custom, "", types, custom, "dflt"))
        assertEquals(LabeledValue("dflt"), LabelResolver.resolve(99, null, types, custom, "dflt"))
        // Relations resolve through their own table, where "spouse" gives 14.
        assertEquals(14 to null, RelationTypeMap.resolve("spouse", null))
    }

    @Test
    fun idsAndUpdateOperationsGoInBatchesOf200() {
        val sizes = ArrayList<Int>()
        // 401 ids split into two full batches of 200 and a remainder of 1.
        ContactsOperations.batch((1..401).map { "$it" }) { sizes += it.size }
        assertEquals(listOf(200, 200, 1), sizes)
        // Three contacts of 80 phones each: a batch is flushed before it would pass 200 operations.
        val host = PluginHost().start(ContactsPlugin())
        // Registering the counting provider under the contacts authority lets the test see the
        // size of each applyBatch call.
        Robolectric.setupContentProvider(CountingProvider::class.java, "com.android.contacts")
        repeat(3) { host.call("contacts", "createContact", mapOf("contact" to mapOf("phones" to (1..80).map { mapOf("value" to "$it") }))) }
        val contacts = host.call("contacts", "getContacts", mapOf("properties" to listOf("phone"))).value as List<*>
        // Rewriting every phone value makes each phone an update, 240 operations in all.
        for (c in contacts) ((c as Map<*, *>)["phones"] as List<*>).forEach { (it as HashMap<String, Any?>)["value"] = "0" }
        // Clearing after the creates leaves only the update batches on record.
        CountingProvider.sizes.clear()
        assertEquals(null, host.call("contacts", "updateContacts", mapOf("contacts" to contacts)).errorMessage)
        // Two contacts' 160 operations fit in one batch; adding the third contact's 80 would reach
        // 240, so they go in a second batch.
        assertEquals(listOf(160, 80), CountingProvider.sizes)
    }

    /**
     * A provider that records the size of every batch it applies. The list lives in the companion
     * so the test can read it without holding the provider instance, and it is cleared before each
     * measurement.
     */
    class CountingProvider : ContactsProvider() {
        override fun applyBatch(operations: ArrayList<ContentProviderOperation>) =
            super.applyBatch(operations).also { sizes += operations.size }

        companion object { val sizes = ArrayList<Int>() }
    }

    @Test
    fun mergeOfParallelDetailGroupsKeepsFirstScalarsCombinesNamesAndAppendsLists() {
        // The base builder for contact 1 holds the first-seen scalars; the merged map brings a
        // second builder for 1 and a new contact 2.
        val base = linkedMapOf("1" to ContactBuilder("1").apply {
            name = NameEntry(givenName = "Ann"); starred = true; phones += phone("1"); photo = Photo(thumbnail = byteArrayOf(1))
        })
        ContactLoader.mergeContacts(base, mapOf("1" to ContactBuilder("1").apply {
            name = NameEntry(givenName = "Bo", nickname = "Annie"); starred = false; customRingtone = "r"; phones += phone("2")
            emails += Email("e"); organizations += Organization("Acme"); notes += Note("n")
            photo = Photo(full = byteArrayOf(2))
        }, "2" to ContactBuilder("2")))
        val c = base.getValue("1").build(setOf("name"), RuntimeEnvironment.getApplication().contentResolver)
        // Scalars keep the base's values, so the favourite flag stays true and the given name
        // stays the base's. Gaps such as the ringtone and nickname are filled from the merged
        // builder, list parts are appended, and an unmatched id is added to the base map.
        assertEquals(listOf(listOf("1", "2"), NameEntry(givenName = "Ann", nickname = "Annie"), true, "r", 1, 1, 1, setOf("1", "2")),
            listOf(c.phones.map { it.value }, c.name, c.options?.favorite, c.options?.ringtone, c.emails.size,
                c.organizations.size, c.notes.size, base.keys))
        // The photo keeps the base thumbnail and takes the full image from the merged builder.
        assertArrayEquals(byteArrayOf(1, 2), c.photo!!.thumbnail!! + c.photo!!.full!!)
    }

    @Test
    fun eventDatesParseWithOrWithoutYearAndInvalidOnesAreDropped() {
        val rows = MatrixCursor(arrayOf("mimetype", "_id", "data1", "data2"))
        // Valid forms are full dates and year-less --MM-DD dates. A month of 13 or 0, an unpadded
        // month, day 32, a non-date and null are all dropped.
        for (date in listOf("1990-07-15", "--12-25", "2000-12-31", "1990-13-01", "1990-00-10", "1990-7-15", "--12-32", "abcd", null)) {
            // Type value 3 in data2 is read back as the birthday label for every row.
            rows.addRow(arrayOf(CommonDataKinds.Event.CONTENT_ITEM_TYPE, "1", date, 3))
        }
        val built = ContactBuilder("1")
        // Rows are bound in cursor order, so the surviving events keep their input order.
        while (rows.moveToNext()) ContactMapper.bindDataRow(rows, setOf("event"), built)
        assertEquals(listOf(Triple(1990, 7, 15), Triple(null, 12, 25), Triple(2000, 12, 31)),
            built.events.map { Triple(it.year, it.month, it.day) })
        // startDate writes a year-less event back in its --MM-DD form.
        assertEquals(listOf("1990-07-15", "--12-25", "2000-12-31"), built.events.map { it.startDate() })
        assertEquals(setOf(LabeledValue("birthday")), built.events.map { it.label }.toSet())
    }
}
