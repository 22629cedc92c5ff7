/*
 * Builds a Data-row UPDATE for an existing website, selected by _id, that writes the URL and a
 * type and label pair.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import extensions.withTypeAndLabel
import app.contacts.label.LabelResolver
import app.contacts.label.WebsiteTypeMap
import model.MetadataReader
import model.Website

object WebsiteUpdateMapper : (Website) -> ContentProviderOperation {
    override fun invoke(p: Website): ContentProviderOperation {
        // Resolves the label against the website label types, passing Website.TYPE_CUSTOM as the last argument.
        val typeAndLabel =
            LabelResolver.resolve(p.label.label, p.label.customLabel, WebsiteTypeMap.types, CommonDataKinds.Website.TYPE_CUSTOM)
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("website", p.id)))
        // The URL is written untrimmed on every call, and so is the type/label pair, unlike the
        // isSet-gated organization fields.
        builder.withValue(CommonDataKinds.Website.URL, p.value)
        builder.withTypeAndLabel(typeAndLabel)
        return builder.build()
    }
}
