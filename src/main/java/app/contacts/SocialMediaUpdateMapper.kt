/*
 * Turns one social media entry into an update of its existing Im Data row, selected by row id. The
 * update sets the handle and the protocol resolved from the label.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.label.ImTypeMap
import app.contacts.label.LabelResolver
import model.SocialMedia
import model.MetadataReader

/** Maps a social media handle to an update of its Data row; the label is the IM protocol. */
object SocialMediaUpdateMapper : (SocialMedia) -> ContentProviderOperation {
    override fun invoke(p: SocialMedia): ContentProviderOperation {
        // A known label such as "skype" gives its protocol code with no custom text. Any other
        // label gives PROTOCOL_CUSTOM, with customLabel or else the label itself as text.
        val (protocol, custom) =
            LabelResolver.resolve(p.label.label, p.label.customLabel, ImTypeMap.types, CommonDataKinds.Im.PROTOCOL_CUSTOM)
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("social media", p.id)))
        builder.withValue(CommonDataKinds.Im.DATA, p.value)
        builder.withValue(CommonDataKinds.Im.PROTOCOL, protocol)
        if (protocol == CommonDataKinds.Im.PROTOCOL_CUSTOM) builder.withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL, custom)
        return builder.build()
    }
}
