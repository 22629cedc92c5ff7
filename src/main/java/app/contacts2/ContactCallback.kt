/*
 * Acts as a one-argument function whose action is fixed by `method`, casting `owner` and the
 * argument to suit. Method 0 turns a list of ContactChange into a JSON array string and posts it
 * to the syncer's main handler, where ContactTask kind 1 emits it. Method 1 renders a collection
 * element, method 2 forwards to Expression.Constant, and any other value deletes raw contacts by
 * contact id.
 */
package app.contacts2

import android.content.ContentResolver
import android.provider.ContactsContract

import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.pipeline.Expression

import org.json.JSONArray
import org.json.JSONObject

class ContactCallback(val owner: Any?, val method: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (method) {
            0 -> {
                val diff: List<ContactChange> = p1 as List<ContactChange>
                val jsonArray = JSONArray()
                for (change in diff) {
                    val entry = JSONObject()
                    // Each element becomes an object such as {"type": <type value>, "contactId":
                    // "42"}, in list order.
                    entry.put("type", change.type.value)
                    entry.put("contactId", change.contactId)
                    jsonArray.put(entry)
                }
                val payload = jsonArray.toString()
                val syncer = owner as ContactSyncer
                syncer.mainHandler.post(ContactTask(1, syncer, payload))
                Unit
            }
            // Returns a placeholder when the element is the owning collection itself, so printing
            // a self-containing collection does not recurse.
            1 -> if (p1 === (owner as AbstractCollection<*>)) "(this Collection)" else p1.toString()
            2 -> Expression.Constant.a(owner as Expression.Constant, p1 as MutableDocument)
            else -> {
                val ids = p1 as List<String>
                // One "?" placeholder per id; the ids are bound as selection arguments.
                val selection = "contact_id IN (" + ids.joinToString(",") { "?" } + ")"
                (owner as ContentResolver).delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    selection,
                    ids.toTypedArray()
                )
                // The deleted row count is discarded; callers only get Unit.
                Unit
            }
        }
    }
}
