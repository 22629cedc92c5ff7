/*
 * Builds a Data-row UPDATE for an existing relation, selected by _id, that writes the related name
 * and a type and label pair.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import extensions.withTypeAndLabel
import app.contacts.label.RelationTypeMap
import model.MetadataReader
import model.Relation

object RelationUpdateMapper : (Relation) -> ContentProviderOperation {
    override fun invoke(p: Relation): ContentProviderOperation {
        // Relation labels resolve through RelationTypeMap, not LabelResolver with a type table.
        val typeAndLabel = RelationTypeMap.resolve(p.label.label, p.label.customLabel)
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("relation", p.id)))
        // The name and type/label are written on every call, and no primary flag is set, unlike
        // for phones.
        builder.withValue(CommonDataKinds.Relation.NAME, p.value)
        builder.withTypeAndLabel(typeAndLabel)
        return builder.build()
    }
}
