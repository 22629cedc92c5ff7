package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import extensions.withPrimary
import extensions.withTypeAndLabel
import labels.LabelResolver
import labels.PhoneLabels
import model.MetadataReader
import model.NotePart

object PhoneUpdateMapper : (NotePart) -> ContentProviderOperation {
    override fun invoke(p: NotePart): ContentProviderOperation {
        // Resolves the label against the phone label types, passing 0 as the last argument.
        val typeAndLabel =
            LabelResolver.resolve(p.labelInfo.label, p.labelInfo.custom, PhoneLabels.labelTypes, 0)
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("phone", p.id)))
        // The number is written as given, untrimmed. Type, label and primary flag are applied
        // after it.
        builder.withValue(CommonDataKinds.Phone.NUMBER, p.number)
        builder.withTypeAndLabel(typeAndLabel)
        builder.withPrimary(p.primary)
        return builder.build()
    }
}
