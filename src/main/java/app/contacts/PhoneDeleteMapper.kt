/*
 * Maps a Phone to a delete of its Data row, keyed by the row id argument built from "phone" and
 * its id.
 */
package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.Phone

object PhoneDeleteMapper : (Phone) -> ContentProviderOperation {
    override fun invoke(p: Phone): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("phone", p.id))
}
