/*
 * Loads many contacts with the requested properties and replies with a list holding one map per
 * returned contact. The optional filter map, account and limit are passed straight to the loader.
 */
package contacts3

import android.content.Context
import app.contacts.ContactLoader
import account.AccountKey
import app.contacts.MethodHandlerBase
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class GetContactsHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val properties = call.argument<List<Any?>>("properties")?.mapNotNull { it as? String }?.toSet() ?: emptySet()
        val filter = call.argument<Map<String, Any?>>("filter")
        val account = AccountKey.fromMap(call.argument<Map<String, Any?>>("account"))
        // Left null when absent; the loader receives that null, and the shown code sets no
        // default.
        val limit = call.argument<Int>("limit")

        val contacts = ContactLoader.getContacts(context.contentResolver, properties, filter, account, limit)
        success(result, contacts.map { it.toMap() })
    }
}
