/*
 * Answers a channel call by querying the content provider at a fixed URI for id, name and number
 * columns and replying with the contacts as maps. Each row with an id becomes a Contact with at
 * most one Phone labelled "mobile". Rows without an id, or with both name and number empty, are
 * dropped.
 */
package contacts2

import android.content.Context
import android.net.Uri
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import database.CursorReader.nullableString
import common.MethodHandlerBase
import model.Contact
import labelmodel.LabeledValue
import model.Phone

class ContactsQueryMethod(context: Context, executorService: ExecutorService)
    : MethodHandlerBase(context, executorService) {
    override fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        val resolver = context.contentResolver
        val uri = Uri.parse("content://icc/adn")
        // If query returns a null cursor, the ?.use chain yields null and orEmpty below turns it
        // into an empty list.
        val cursor = resolver.query(uri,
            arrayOf("_id", "name", "number"), null, null, null)

        val contacts =
            cursor?.use {
                // moveToFirst already positions the cursor on row one, so a do-while is needed to
                // read that row before advancing. A false result means no rows.
                val rows = if (!it.moveToFirst()) listOf()
                else mutableListOf<Contact?>().apply {
                    do {
                        val nullableId = it.nullableString("_id")
                        val contact =
                            if (nullableId != null) {
                                var name = it.nullableString("name") ?: ""
                                val number = it.nullableString("number") ?: ""
                                // A row is kept if either field has text. With name "" and number
                                // "123", the contact is named "123".
                                if (name.length != 0 || number.length != 0) {
                                    if (name.length == 0) {
                                        name = number
                                    }
                                    val numbers =
                                        if (number.length > 0) listOf(Phone(number, null, LabeledValue("mobile"))) else listOf()
                                    Contact(nullableId, name, numbers)
                                } else null
                            } else null
                        // Skipped rows add null so the loop stays simple; filterNotNull below
                        // removes them.
                        add(contact)
                    } while (it.moveToNext())
                }
                rows.filterNotNull()
            }.orEmpty()

        replySuccess(result,
            contacts.map { it.toMap() }
        )
    }

}
