package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.model.ContactPart
import model.MetadataReader

object NoteUpdateMapper : Function1<ContactPart, ContentProviderOperation> {
    override fun invoke(contactPart: ContactPart): ContentProviderOperation {
        val op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                "${ContactsContract.Data._ID} = ?",
                arrayOf(MetadataReader.selectData("note", contactPart.id))
            )
        // Only the note text changes, with no type or label, and it is written even when null.
        op.withValue(ContactsContract.CommonDataKinds.Note.NOTE, contactPart.value)
        return op.build()
    }
}
