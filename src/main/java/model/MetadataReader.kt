/*
 * Collects the Data-row work that the parts share: reading a row's _ID into PartMetadata, turning
 * a part id into a selection argument, building a delete by _ID, and building an insert aimed at a
 * known raw contact or at one inserted earlier in the same batch.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import android.provider.ContactsContract
import database.CursorReader

/** Reads and addresses the Data row behind a part. */
object MetadataReader {

    fun read(cursor: Cursor): PartMetadata = PartMetadata(CursorReader.getString(ContactsContract.Data._ID, cursor))

    /** The selection argument for the part's Data row; a part without a row can't be addressed. */
    fun rowIdArg(kind: String, id: String?): String =
        id ?: throw IllegalArgumentException("The $kind has no data row id")

    /**
     * Same as rowIdArg; kind appears only in the exception message.
     */
    fun selectData(kind: String, id: String?): String = rowIdArg(kind, id)

    /**
     * The selection uses a ? placeholder, so arg is bound as a value and not spliced into the SQL
     * text.
     */
    fun deleteDataRow(arg: String): ContentProviderOperation =
        ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
            .withSelection("${ContactsContract.Data._ID} = ?", arrayOf(arg))
            .build()

    /**
     * Same operation as deleteDataRow.
     */
    fun delete(arg: String): ContentProviderOperation = deleteDataRow(arg)

    /**
     * A Data insert of [mime] with [values] for [rawContactId], or, when that is null, for the raw
     * contact that the batch inserts at [rawContactIndex].
     */
    fun insertRow(mime: String, values: ContentValues, rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValue(ContactsContract.Data.MIMETYPE, mime)
        // A known raw contact id is written as a plain value.
        if (rawContactId != null) {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        } else {
            // A back reference sets RAW_CONTACT_ID to the id returned by operation rawContactIndex
            // of the same applyBatch, e.g. 0 when the raw-contact insert comes first.
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
        }
        // backRef is used only as the yield flag; when it is true, the batch may yield after this
        // operation.
        return builder.withYieldAllowed(backRef).withValues(values).build()
    }
}
