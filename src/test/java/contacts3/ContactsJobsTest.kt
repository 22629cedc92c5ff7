/*
 * Runs the contacts plugin's jobs inside Robolectric through a PluginHost and checks each reply's
 * value or error message. The helpers build on one another: call sends a method name and an
 * argument map on the "contacts" channel, ok fails the test on any error and yields the value, and
 * get, list, create and names cast that value to the maps and lists the plugin returns. insert
 * writes rows straight into a content provider, which sets up data the plugin did not write
 * itself, such as a second raw contact, a group or SIM entries. Those unchecked casts are why the
 * file-level suppression is needed. Several tests rely on contacts getting the ids "1", "2", "3"
 * in the order they are created in that test.
 */
@file:Suppress("UNCHECKED_CAST")

package contacts3

import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Groups
import android.provider.ContactsContract.RawContacts
import host.PluginHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.ContactsPlugin

// Each job as the engine calls it: a map of arguments in, the reply's value or error out.
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own started host;
     * the id assertions below expect numbering to begin again at "1".
     */
    private val host = PluginHost().start(ContactsPlugin())
    /**
     * Default property list for get, so a plain read returns every part of a contact; the update
     * tests need such a full read to write back.
     */
    private val all = listOf("name", "phone", "email", "address", "organization", "website", "socialMedia", "event",
        "relation", "note", "favorite", "ringtone", "sendToVoicemail", "photoThumbnail", "identifiers")
    private val work = mapOf("type" to "com.work", "name" to "me@work")

    /**
     * Returns the whole reply unchecked, so tests can inspect errorMessage or errorCode; a pair
     * with a null value still puts its key into the map, e.g. "account" to null from create.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>) = host.call("contacts", method, hashMapOf(*args))

    /**
     * Any error message fails the test here, so a later assertion on the value never runs against
     * a failed job.
     */
    private fun ok(method: String, vararg args: Pair<String, Any?>): Any? =
        call(method, *args).also { assertNull(it.errorMessage) }.value

    /**
     * Because props comes before the vararg, extra arguments need the property list passed
     * explicitly, as in get(lookupKey, all, "lookup" to true).
     */
    private fun get(id: String, props: List<String> = all, vararg args: Pair<String, Any?>) =
        ok("getContact", "id" to id, "properties" to props, *args) as HashMap<String, Any?>

    private fun list(vararg args: Pair<String, Any?>) = ok("getContacts", *args) as List<HashMap<String, Any?>>

    /**
     * With only a given name the display name is that name, e.g. "Anna"; each phone becomes a map
     * holding just its value, and the account defaults to null.
     */
    private fun create(given: String, vararg phones: String, account: Map<String, String>? = null) = ok("createContact",
        "contact" to mapOf("name" to mapOf("givenName" to given), "phones" to phones.map { mapOf("value" to it) }),
        "account" to account) as String

    /**
     * Picks one field from each entry of a list property; a missing key fails the cast instead of
     * giving an empty list.
     */
    private fun values(c: Map<*, *>, key: String, field: String = "value") = (c[key] as List<*>).map { (it as Map<*, *>)[field] }

    /**
     * Display names in the order getContacts returns them, which the assertions take to be
     * creation order.
     */
    private fun names(vararg args: Pair<String, Any?>) = list(*args).map { it["displayName"] }

    /**
     * Every value is stored as its string form, and a null stays null; the new row's id is the
     * last path segment of the returned uri, and a null uri fails at the !!.
     */
    private fun insert(uri: Uri, vararg values: Pair<String, Any?>) =
        host.insert(uri, ContentValues().apply { values.forEach { (k, v) -> put(k, v?.toString()) } })!!.lastPathSegment!!

    @Test
    fun createContactStoresEveryPartInTheGivenOrTheDefaultAccount() {
        // One contact in the work account that fills every part the plugin writes, so a single
        // read-back can check each one.
        val id = ok("createContact", "account" to work, "contact" to mapOf(
            "name" to mapOf("namePrefix" to "Dr", "givenName" to "Anna", "familyName" to "Berg", "nickname" to "Annie"),
            "phones" to listOf(mapOf("value" to "555-1"), mapOf("value" to "555-2", "label" to mapOf("label" to "work"))),
            "emails" to listOf(mapOf("value" to "a@x.org", "label" to mapOf("label" to "custom", "customLabel" to "club"))),
            "addresses" to listOf(mapOf("street" to "1 Main St", "city" to "Springfield")),
            "organizations" to listOf(mapOf("company" to "Acme", "title" to "Lead")),
            "websites" to listOf(mapOf("value" to "https://a.example")),
            "socialMedia" to listOf(mapOf("value" to "anna_b", "label" to mapOf("label" to "skype"))),
            "events" to listOf(mapOf("month" to 12, "day" to 24, "label" to mapOf("label" to "birthday"))),
            "relations" to listOf(mapOf("value" to "Bob", "label" to mapOf("label" to "brother"))),
            "notes" to listOf(mapOf("value" to "Met in Berlin")),
            "options" to mapOf("favorite" to true, "ringtone" to "content://media/1", "sendToVoicemail" to true),
            "photo" to mapOf("thumbnail" to byteArrayOf(1, 2, 3)))) as String
        val c = get(id)
        // The display name joins prefix, given and family name with spaces; the nickname is not
        // part of it.
        assertEquals("Dr Anna Berg", c["displayName"])
        // All expectations sit in one list so a single failure shows every mismatch. A phone
        // without a label reads back as "mobile", a social profile label comes back with
        // customLabel null, an event given only month and day has year null, and the raw contact's
        // account equals the one passed in.
        assertEquals(listOf(listOf("555-1", "555-2"), listOf("mobile", "work"), listOf(mapOf("label" to "custom",
            "customLabel" to "club")), listOf("Springfield"), listOf("Acme"), listOf("https://a.example"),
            listOf(mapOf("label" to "skype", "customLabel" to null)), listOf(null to 12), listOf("Bob"), listOf("Met in Berlin"),
            "Annie", mapOf("favorite" to true, "ringtone" to "content://media/1", "sendToVoicemail" to true), listOf(work)),
            listOf(values(c, "phones"), values(c, "phones", "label").map { (it as Map<*, *>)["label"] },
                values(c, "emails", "label"), values(c, "addresses", "city"), values(c, "organizations", "company"),
                values(c, "websites"), values(c, "socialMedia", "label"), (c["events"] as List<*>).map {
                    (it as Map<*, *>)["year"] to it["month"] }, values(c, "relations"), values(c, "notes"),
                (c["name"] as Map<*, *>)["nickname"], c["options"], values(c, "rawContacts", "account")))
        // ByteArray equality is by identity, so the thumbnail bytes are compared element by
        // element.
        assertArrayEquals(byteArrayOf(1, 2, 3), (c["photo"] as Map<*, *>)["thumbnail"] as ByteArray)
        // No account given and none set as the device's default: a local raw contact.
        assertEquals(listOf(null), values(get(create("Carl")), "rawContacts", "account"))
    }

    @Test
    fun getContactByIdOrLookupKeyWithPropertiesAccountAndRawContactIds() {
        val id = create("Anna", "555-1", account = work)
        // The device joins a second raw contact, in another account, to the same contact.
        val raw = insert(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID to id, RawContacts.ACCOUNT_TYPE to "com.home",
            RawContacts.ACCOUNT_NAME to "me@home")
        // A phone data row for the second raw contact, written without the plugin.
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID to raw, Data.MIMETYPE to "vnd.android.cursor.item/phone_v2", Data.DATA1 to "555-2")
        val c = get(id)
        // Phones from both raw contacts merge into one list, the first raw contact's phone first.
        assertEquals(listOf("555-1", "555-2"), values(c, "phones"))
        // With lookup set to true the id argument is read as a lookup key, and the result equals
        // the read by id.
        assertEquals(c, get(c["lookupKey"] as String, all, "lookup" to true))
        val nameOnly = get(id, listOf("name"))
        // Asking only for "name" still gives the display name, while unrequested list parts come
        // back as empty lists and options as null.
        assertEquals(listOf("Anna", emptyList<Any>(), null), listOf(nameOnly["displayName"], nameOnly["phones"], nameOnly["options"]))
        // An account argument keeps only data from raw contacts in that account; an account that
        // matches none, like an empty rawContactIds list, gives no phones rather than all of them.
        assertEquals(listOf("555-1"), values(get(id, listOf("phone"), "account" to work), "phones"))
        assertEquals(emptyList<Any>(), values(get(id, listOf("phone"), "account" to mapOf("type" to "t", "name" to "n")), "phones"))
        assertEquals(emptyList<Any>(), values(get(id, listOf("phone"), "rawContactIds" to emptyList<Int>()), "phones"))
        // The engine hands small numbers over as Integer.
        assertEquals(listOf("555-2"), values(get(id, listOf("phone"), "rawContactIds" to listOf(raw.toInt())), "phones"))
        // An unknown id answers with an error message instead of throwing.
        assertEquals("Contact with ID 99 not found", call("getContact", "id" to "99", "properties" to all).errorMessage)
    }

    @Test
    fun getContactsFiltersByEachKeyAccountAndLimitWithGroupsAndIdentifiers() {
        // Anna, Bob and Cleo get ids "1", "2" and "3"; only Anna is in the work account, and Cleo
        // has an email but no phone.
        val anna = create("Anna", "555-100", account = work)
        val bob = create("Bob", "777-200")
        ok("createContact", "contact" to mapOf("name" to mapOf("givenName" to "Cleo"), "emails" to listOf(mapOf("value" to "c@corp.com"))))
        val friends = insert(Groups.CONTENT_URI, Groups.TITLE to "Friends", Groups.ACCOUNT_TYPE to "com.work", Groups.ACCOUNT_NAME to "me@work")
        // The contact ids are used as raw contact ids here, which holds for these created
        // contacts, as the rawContactId assertion below shows.
        for (raw in listOf(anna, bob)) insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID to raw, Data.DATA1 to friends,
            Data.MIMETYPE to "vnd.android.cursor.item/group_membership")
        val name = listOf("name")
        assertEquals(listOf("Anna", "Bob", "Cleo"), names("properties" to name))
        // Results stay in id order whatever order the ids are listed in: "3", "1" gives Anna then
        // Cleo.
        assertEquals(listOf("Anna", "Cleo"), names("properties" to name, "filter" to mapOf("id" to listOf("3", "1"))))
        // The name filter ignores case: "BO" matches Bob.
        assertEquals(listOf("Bob"), names("properties" to name, "filter" to mapOf("name" to "BO")))
        assertEquals(listOf("Bob"), names("properties" to name, "filter" to mapOf("phone" to "777")))
        assertEquals(listOf("Cleo"), names("properties" to name, "filter" to mapOf("email" to "corp")))
        assertEquals(listOf("Anna", "Bob"), names("properties" to name, "filter" to mapOf("group" to friends)))
        assertEquals(listOf("Anna"), names("properties" to name, "account" to work))
        // A limit of 2 keeps the first two contacts in order.
        assertEquals(listOf("Anna", "Bob"), names("properties" to name, "limit" to 2))
        assertEquals(emptyList<Any>(), names("properties" to name, "filter" to mapOf("name" to "zed")))
        // The identifiers property adds rawContacts, lookupKey and groups; the group entry counts
        // both members, Anna and Bob.
        val got = list("properties" to listOf("phone", "identifiers"), "filter" to mapOf("id" to listOf(anna))).single()
        assertEquals(listOf(listOf("555-100"), listOf(anna), "r$anna", listOf(mapOf("id" to friends, "title" to "Friends",
            "account" to work, "memberCount" to 2))), listOf(values(got, "phones"), values(got, "rawContacts", "rawContactId"),
            got["lookupKey"], got["groups"]))
    }

    @Test
    fun updateContactWritesExactlyTheChangeOfAContactReadBack() {
        val id = ok("createContact", "contact" to mapOf("name" to mapOf("givenName" to "Anna"),
            "phones" to listOf(mapOf("value" to "1"), mapOf("value" to "2"), mapOf("value" to "3")),
            "emails" to listOf(mapOf("value" to "a@x.org")), "notes" to listOf(mapOf("value" to "old")),
            "options" to mapOf("favorite" to true))) as String
        // The edits are made in place on the read-back maps, so the updated contact keeps every
        // key and the metadata the update requires.
        val edited = get(id)
        val phones = edited["phones"] as MutableList<MutableMap<String, Any?>>
        fun first(key: String) = (edited[key] as List<MutableMap<String, Any?>>)[0]
        (edited["name"] as MutableMap<String, Any?>).putAll(mapOf("givenName" to "Anne", "familyName" to "Berg"))
        phones[0]["value"] = "10"
        phones.removeAt(1)
        // The new phone lists every key a read-back phone has, with nulls, or the final comparison
        // would fail on the map's shape alone.
        phones += hashMapOf("value" to "4", "normalizedNumber" to null, "isPrimary" to null,
            "label" to hashMapOf("label" to "custom", "customLabel" to "boat"))
        first("emails")["label"] = hashMapOf("label" to "work", "customLabel" to null)
        first("notes")["value"] = "new"
        edited["options"] = hashMapOf("favorite" to false, "ringtone" to "content://media/2", "sendToVoicemail" to true)
        edited["photo"] = hashMapOf("thumbnail" to byteArrayOf(7), "full" to null)
        ok("updateContact", "contact" to edited)
        val after = get(id)
        // Removes metadata, photo and displayName keys at every depth: the display name is rebuilt
        // from the new name, and the photo's ByteArray only compares equal to the same instance,
        // so it is checked separately below.
        fun strip(v: Any?): Any? = when (v) {
            is Map<*, *> -> v.filterKeys { it !in setOf("metadata", "photo", "displayName") }.mapValues { strip(it.value) }
            is List<*> -> v.map(::strip)
            else -> v
        }
        // Every other part read back equals the edited map, so the update wrote exactly the edits:
        // phone 2 gone, 10 and 4 in place, new email label and note, replaced options.
        assertEquals(strip(edited), strip(after))
        assertEquals("Anne Berg", after["displayName"])
        assertArrayEquals(byteArrayOf(7), (after["photo"] as Map<*, *>)["thumbnail"] as ByteArray)
        // A null photo in an update removes the stored one.
        after["photo"] = null
        ok("updateContact", "contact" to after)
        assertNull(get(id, listOf("photoThumbnail"))["photo"])
        // Without an id or without metadata the update is refused with these messages.
        assertEquals("Contact ID is required for update", call("updateContact", "contact" to after - "id").errorMessage)
        assertEquals("Contact must have metadata. Contact must be fetched using getContact() or getAllContacts() before " +
            "updating.", call("updateContact", "contact" to after - "metadata").errorMessage)
    }

    @Test
    fun updateContactsWritesEachContactAndRefusesMixedPropertySets() {
        create("Anna", "1")
        create("Bob", "2")
        // Both contacts are fetched with the same properties, which updateContacts requires.
        val both = list("properties" to listOf("name", "phone"))
        for (c in both) {
            (c["name"] as MutableMap<String, Any?>)["familyName"] = "Lee"
            (c["phones"] as MutableList<Any?>) += mapOf("value" to "9")
        }
        ok("updateContacts", "contacts" to both)
        // Reading only phones still gives display names, now with the family name Lee, and each
        // phone list ends with the appended 9.
        assertEquals(listOf("Anna Lee" to listOf("1", "9"), "Bob Lee" to listOf("2", "9")),
            list("properties" to listOf("phone")).map { it["displayName"] to values(it, "phones") })
        // One contact fetched with name and phone, the other with name only, so their metadata
        // property sets differ.
        val mixed = listOf(both[0], get("2", listOf("name")))
        assertEquals("All contacts must have the same set of properties in metadata. All contacts must be fetched with the " +
            "same properties parameter.", call("updateContacts", "contacts" to mixed).errorMessage)
    }

    @Test
    fun deleteContactRemovesOneContact() {
        create("Anna")
        create("Bob")
        // Id "1" is Anna, the first contact created in this test.
        ok("deleteContact", "id" to "1")
        assertEquals(listOf("Bob"), names())
    }

    @Test
    fun deleteContactsRemovesTheListedContactsAndAnEmptyListNothing() {
        listOf("Anna", "Bob", "Cleo").forEach { create(it) }
        // An empty id list deletes nothing and is not an error.
        ok("deleteContacts", "ids" to emptyList<String>())
        assertEquals(3, names().size)
        ok("deleteContacts", "ids" to listOf("1", "3"))
        assertEquals(listOf("Bob"), names())
    }

    @Test
    fun getSimContactsNamesARowByItsNumberAndDropsAnEmptyRow() {
        val adn = Uri.parse("content://icc/adn")
        // Rows with a name and number, a number only, neither, and a name only.
        listOf("SIM Anna" to "+4912", "" to "+4934", "" to "", "No Number" to "").forEach {
            insert(adn, "name" to it.first, "number" to it.second)
        }
        // A row without a name shows its number as display name, the row with neither is dropped,
        // and a name without a number keeps an empty phone list.
        assertEquals(listOf("SIM Anna" to listOf("+4912"), "+4934" to listOf("+4934"), "No Number" to emptyList()),
            (ok("getSimContacts") as List<*>).map { (it as Map<*, *>)["displayName"] to values(it, "phones") })
    }
}
