/*
 * Loads a single contact by id with the requested properties and optional account and raw contact
 * filters, then replies with its map or with an error naming the id.
 */
package contacts3

import android.content.Context
import app.contacts.ContactLoader
import account.AccountKey
import app.contacts.MethodHandlerBase
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class GetContactHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("id")!!
        // Non-string entries are dropped and duplicates collapse in the set; a missing list gives
        // an empty set.
        val properties = call.argument<List<Any?>>("properties")?.mapNotNull { it as? String }?.toSet() ?: emptySet()
        val account = AccountKey.fromMap(call.argument<Map<String, Any?>>("account"))
        // Numeric entries become Long ids; any other entry is dropped, and a missing list stays null.
        val rawContactIds = call.argument<List<Any?>>("rawContactIds")?.mapNotNull { (it as? Number)?.toLong() }
        // Passed in the argument position that the update handler names isLookupKey; when absent
        // it is false.
        val latestVersion = call.argument<Boolean>("lookup") ?: false
        
        val contact = ContactLoader.getContact(context.contentResolver, id, properties, account, rawContactIds, latestVersion)
        if (contact != null) {
            success(result, contact.toMap())
        } else {
            error(result, "Contact with ID $id not found")
        }
    }
}
