/*
 * Deletes one aggregate contact by appending the given id to the Contacts content URI. The reply
 * is success with null whether or not a row was removed, and a missing id throws before any
 * delete.
 */
package contacts3

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import app.contacts.MethodHandlerBase
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

class DeleteContactHandler(context: Context, executorService: ExecutorService) :
    MethodHandlerBase(context, executorService) {

    override fun handle(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("id")!!
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)
        context.contentResolver.delete(uri, null, null)
        success(result, null)
    }
}
