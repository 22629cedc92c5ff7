/*
 * Maps a Note to a delete operation built by MetadataReader from the "note" data selection and the
 * note id.
 */
package app.contacts

import android.content.ContentProviderOperation
import app.contacts.model.Note
import model.MetadataReader

object NoteDeleteMapper : Function1<Note, ContentProviderOperation> {
    override fun invoke(note: Note): ContentProviderOperation {
        return MetadataReader.delete(MetadataReader.selectData("note", note.id))
    }
}
