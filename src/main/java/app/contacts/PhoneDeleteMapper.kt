package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.NotePart

object PhoneDeleteMapper : (NotePart) -> ContentProviderOperation {
    /**
     * Builds a delete for the Data row keyed by rowIdArg("phone", id).
     */
    override fun invoke(p: NotePart): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("phone", p.id))
}
