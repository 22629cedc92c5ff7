/*
 * Builds a Data-row UPDATE for an existing phone, selected by _id. It writes the number, a
 * resolved type and label pair, and the primary flag.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import extensions.withPrimary
import extensions.withTypeAndLabel
import app.contacts.label.LabelResolver
import app.contacts.label.PhoneTypeMap
import model.MetadataReader
import model.Phone

object PhoneUpdateMapper : (Phone) -> ContentProviderOperation {
    override fun invoke(p: Phone): ContentProviderOperation {
        // Resolves the label against the phone label types, passing Phone.TYPE_CUSTOM as the last argument.
        val typeAndLabel =
            LabelResolver.resolve(p.label.label, p.label.customLabel, PhoneTypeMap.types, CommonDataKinds.Phone.TYPE_CUSTOM)
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("phone", p.id)))
        // Unlike the organization update, the number, type/label and primary flag are written on
        // every call, whatever their values.
        builder.withValue(CommonDataKinds.Phone.NUMBER, p.value)
        builder.withTypeAndLabel(typeAndLabel)
        builder.withPrimary(p.isPrimary)
        return builder.build()
    }
}
