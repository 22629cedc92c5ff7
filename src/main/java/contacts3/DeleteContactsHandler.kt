/*
 * Deletes several contacts through one batch run and replies with null on success, or with an
 * error carrying the exception message.
 */
package contacts3

import android.content.Context
import app.contacts2.ContactCallback
import app.contacts.ContactsOperations
import app.contacts.MethodHandlerBase
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class DeleteContactsHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        // Entries that are not strings are dropped silently, so a list holding only numbers ends
        // up empty and takes the early success path without touching the provider.
        val ids = call.argument<Iterable<Any?>>("ids")!!.mapNotNull { it as? String }
        if (ids.isEmpty()) {
            success(result, null)
            return
        }
        val contentResolver = context.contentResolver
        try {
            ContactsOperations.batch(
                ids,
                ContactCallback(contentResolver, 3)
            )
            success(result, null)
        } catch (e: Exception) {
            error(result, "Failed to delete contacts: ${e.message}")
        }
    }
}
