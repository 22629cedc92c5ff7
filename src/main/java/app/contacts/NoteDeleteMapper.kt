package app.contacts

import android.content.ContentProviderOperation
import app.contacts.model.ContactPart
import model.MetadataReader

/**
 * Deletes the Data row that selectData picks for the note's id.
 */
object NoteDeleteMapper : Function1<ContactPart, ContentProviderOperation> {
    override fun invoke(contactPart: ContactPart): ContentProviderOperation {
        val selectedStructure = MetadataReader.selectData("note", contactPart.id)
        return MetadataReader.delete(selectedStructure)
    }
}
