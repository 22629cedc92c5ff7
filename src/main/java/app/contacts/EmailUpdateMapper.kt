/*
 * Turns an Email into one update operation on its data row, setting the address, the resolved type
 * and label, and the primary flag.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.label.EmailTypeMap
import app.contacts.label.LabelResolver
import app.contacts.model.Email
import model.MetadataReader
import extensions.withPrimary
import extensions.withTypeAndLabel

object EmailUpdateMapper : Function1<Email, ContentProviderOperation> {
    override fun invoke(email: Email): ContentProviderOperation {
        val labelValues = LabelResolver.resolve(
            email.label.label,
            email.label.customLabel,
            EmailTypeMap.types,
            ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM
        )
        // The row is matched by _ID, bound to the value MetadataReader.selectData returns for the
        // email id.
        val op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                "${ContactsContract.Data._ID} = ?",
                arrayOf(MetadataReader.selectData("email", email.id))
            )

        email.value.apply {
            // Unlike the address parts, the email address is written with no check and no
            // trimming, so every update overwrites the stored value.
            op.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, this)
        }

        op.withTypeAndLabel(labelValues)
        op.withPrimary(email.isPrimary)
        return op.build()
    }
}
