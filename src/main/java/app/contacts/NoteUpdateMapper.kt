/*
 * Turns a Note into one update operation that matches its data row by _ID and overwrites the note
 * text. It sets no type, label or primary flag.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.model.Note
import model.MetadataReader

object NoteUpdateMapper : Function1<Note, ContentProviderOperation> {
    override fun invoke(note: Note): ContentProviderOperation {
        val op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                "${ContactsContract.Data._ID} = ?",
                arrayOf(MetadataReader.selectData("note", note.id))
            )
        op.withValue(ContactsContract.CommonDataKinds.Note.NOTE, note.value)
        return op.build()
    }
}
