package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.RawContactPart

object RelationDeleteMapper : (RawContactPart) -> ContentProviderOperation {
    /**
     * Builds a delete for the Data row keyed by rowIdArg("relation", id).
     */
    override fun invoke(p: RawContactPart): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("relation", p.id))
}
